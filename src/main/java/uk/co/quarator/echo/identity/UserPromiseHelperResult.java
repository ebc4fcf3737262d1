package uk.co.quarator.echo.identity;

import uk.co.quarator.echo.enumerations.DeviceIdResetReason;
import uk.co.quarator.echo.enumerations.UserStateChangeType;

/**
 * Return object containing the information performed by UserPromiseHelper
 */
public class UserPromiseHelperResult {
    /**
     * The defaults describe a result with no device ID, no reset, no change and nothing postponed.
     */
    private String deviceId = null;
    /**
     * Null means no reset happened, because setBbcUser sets a reason only when it regenerates the
     * ID.
     */
    private DeviceIdResetReason deviceIdResetReason = null;
    /**
     * Stays NONE unless setBbcUser finds a change or a readable postponed type.
     */
    private UserStateChangeType userStateChangeType = UserStateChangeType.NONE;
    /**
     * The setter accepts null, so the getter can return null if null was set.
     */
    private Boolean isPostponedUserStateChange = false;
    private Boolean userStateChangeRequiresDeviceIdReset = false;

    /**
     * Set the deviceId
     * @param deviceId String containing the deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the device id, null if doesn't exist
     * @return String the device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Set the device id reset reason
     * @param deviceIdResetReason Reason why the device id was reset
     */
    public void setDeviceIdResetReason(DeviceIdResetReason deviceIdResetReason){
        this.deviceIdResetReason = deviceIdResetReason;
    }

    /**
     *Returns the device id reset reason
     * @return DeviceIdResetReason Provides the reason why the device id was reset
     */
    public DeviceIdResetReason getDeviceIdResetReason(){
        return deviceIdResetReason;
    }

    /**
     * Set the user state change
     * @param userStateChangeType Provides the type of user state change
     */
    public void setUserStateChangeType(UserStateChangeType userStateChangeType){
        this.userStateChangeType = userStateChangeType;
    }

    /**
     *Returns the what type of user state change occured
     * @return UserStateChangeType what user state change occured
     */
    public UserStateChangeType getUserStateChangeType(){
        return userStateChangeType;
    }

    /**
     * Retrieve if the userStateChange is a postponed one
     * @return True, if the userStateChange is a postponed one
     */
    public Boolean getIsPostponedUserStateChange() {
        return isPostponedUserStateChange;
    }

    /**
     * Set whether the userStateChange is a postponed one
     * @param isPostponedUserStateChange True, if the userStateChange is a postponed one
     */
    public void setIsPostponedUserStateChange(Boolean isPostponedUserStateChange) {
        this.isPostponedUserStateChange = isPostponedUserStateChange;
    }
}
