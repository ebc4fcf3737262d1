package uk.co.quarator.echo.identity;

import android.content.SharedPreferences;

import java.util.Date;
import java.util.UUID;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.DeviceIdResetReason;
import uk.co.quarator.echo.enumerations.UserStateChangeType;
import uk.co.quarator.echo.interfaces.WebviewCookieManager;
import uk.co.quarator.echo.util.StringUtils;

/**
 * Keeps the signed-in state, hashed ID and Echo device ID in SharedPreferences, and can mirror the
 * device ID into a webview cookie on both domains.
 */
public class UserPromiseHelper {
    private static final String WEBVIEW_COOKIE_NAME = "ckns_echo_device_id";
    private static final String WEBVIEW_COOKIE_DOMAIN_UK = ".quarator.co.uk";
    private static final String WEBVIEW_COOKIE_DOMAIN_COM = ".bbc.com";
    /**
     * 1820 days × 86,400,000 ms per day = 157,248,000,000 ms.
     */
    private static final long DAYS_1820_MILLISECONDS = 157248000000L;
    private EchoDeviceDataProvider deviceDataProvider;
    private final WebviewCookieManager webviewCookieManager;
    private final SharedPreferences sharedPreferences;
    private String hardwareId;
    private String cookieName = WEBVIEW_COOKIE_NAME;
    private boolean webviewCookiesEnabled = false;
    /**
     * Held per instance and not persisted, so a new helper writes the cookie again on its first
     * setBbcUser.
     */
    private boolean hasSetWebviewCookie = false;

    public UserPromiseHelper(EchoDeviceDataProvider deviceDataProvider,
                             WebviewCookieManager webviewCookieManager,
                             Boolean webviewCookiesEnabled) {
        this.deviceDataProvider = deviceDataProvider;
        // Preferences and hardware ID are read once here. A hardware ID that changes later is only
        // seen by a new helper.
        this.sharedPreferences = deviceDataProvider.getEchoSharedPreferences();
        this.webviewCookieManager = webviewCookieManager;
        this.webviewCookiesEnabled = webviewCookiesEnabled;
        this.hardwareId = deviceDataProvider.getDeviceId();
    }

    /**
     * Retrieves the stored BBCUser from the SharedPreferences file.
     *
     * @return the stored BBCUser
     */
    public BBCUser getBbcUser() {
        // Absent keys give a signed-out user with a null hashed ID.
        Boolean isSignedIn = sharedPreferences.getBoolean(SharedPreferenceKeys.IS_SIGNED_IN, false);
        String hashedId = sharedPreferences.getString(SharedPreferenceKeys.HASHED_ID, null);
        return new BBCUser(isSignedIn, hashedId, null);
    }

    /**
     * Sets the stored User, Device Id, and Hardware Id, if required.
     * Returns an UserPromiseHelperResult object containing the result states.
     *
     * @param bbcUser the new user, or null for a signed out user
     */
    public UserPromiseHelperResult setBbcUser(BBCUser bbcUser) {
        // Null is treated as a signed-out user with no hashed ID.
        if (bbcUser == null) {
            bbcUser = new BBCUser(false, null, null);
        }

        // Must be read before clearStoredUserData runs below, because that removes these keys.
        BBCUser previousBBCUser = new BBCUser(sharedPreferences.getBoolean(SharedPreferenceKeys.IS_SIGNED_IN, false),
                sharedPreferences.getString(SharedPreferenceKeys.HASHED_ID, null),
                null);

        String currentDeviceId = getDeviceId();
        UserPromiseHelperResult userPromiseHelperResult = new UserPromiseHelperResult();
        SharedPreferences.Editor sharedPreferencesEditor = this.sharedPreferences.edit();

        UserStateChangeType userStateChangeType = previousBBCUser.getUserStateChangeType(bbcUser);
        userPromiseHelperResult.setUserStateChangeType(userStateChangeType);

        // Check if the deviceId should be reset.
        DeviceIdResetReason deviceIdResetReason = getDeviceIdResetReason(bbcUser, previousBBCUser);
        if (deviceIdResetReason != null) {
            // Reset deviceId and set.
            userPromiseHelperResult.setDeviceIdResetReason(deviceIdResetReason);
            // The removal is applied at once through its own editor. The new ID, hardware ID and
            // creation time are written by the pending editor's apply() further down, so that
            // apply must stay after this point.
            clearStoredUserData();
            currentDeviceId = generateDeviceId();

            // The creation time is in milliseconds since the epoch, which is what
            // isDeviceIdExpired compares against.
            sharedPreferencesEditor.putString(SharedPreferenceKeys.ECHO_DEVICE_ID, currentDeviceId).putString(SharedPreferenceKeys.ECHO_HARDWARE_ID, this.hardwareId).putLong(SharedPreferenceKeys.DEVICE_ID_CREATION_DATE, new Date().getTime());
        }

        // If userStateChangeType is none, check if something was previously postponed
        if (userStateChangeType == UserStateChangeType.NONE) {
            final String postponedUserStateChangeType = sharedPreferences.getString(SharedPreferenceKeys.POSTPONED_USER_STATE_CHANGE_TYPE, null);
            if (postponedUserStateChangeType != null) {
                // If yes, set the postponed user state change type to returned result
                try {
                    userPromiseHelperResult.setUserStateChangeType(UserStateChangeType.fromString(postponedUserStateChangeType));
                    userPromiseHelperResult.setIsPostponedUserStateChange(true);
                } catch (Exception ignored) {
                    // An unreadable stored value is removed so it is not tried again on the next
                    // call.
                    sharedPreferencesEditor.remove(SharedPreferenceKeys.POSTPONED_USER_STATE_CHANGE_TYPE);
                }
            }
        }

        // This single apply() commits the reset fields, any postponed removal and the user fields
        // together.
        sharedPreferencesEditor.putString(SharedPreferenceKeys.HASHED_ID, bbcUser.getHashedId()).putBoolean(SharedPreferenceKeys.IS_SIGNED_IN, bbcUser.isSignedIn()).apply();

        // Never null here. A missing stored ID always triggers a reset (FIRST_INSTALL or
        // ECHO_UPGRADE), which generates a new ID.
        userPromiseHelperResult.setDeviceId(currentDeviceId);

        if (webviewCookiesEnabled) {
            // The cookie is written on this instance's first call and again whenever the device ID
            // was reset.
            if (!hasSetWebviewCookie || deviceIdResetReason != null ) {
                webviewCookieManager.setCookie(WEBVIEW_COOKIE_DOMAIN_UK, WEBVIEW_COOKIE_NAME, currentDeviceId);
                webviewCookieManager.setCookie(WEBVIEW_COOKIE_DOMAIN_COM, WEBVIEW_COOKIE_NAME, currentDeviceId);
                hasSetWebviewCookie = true;
            }
        } else if(!hasSetWebviewCookie && webviewCookieManager != null) {
                clearWebviewCookies();
        }

        return userPromiseHelperResult;
    }

    /**
     * Determines if the deviceId should be reset and under which reason
     * @param bbcUser the new user
     * @param previousBBCUser the previously stored user
     * @return the reason for the reset, or null if no reset is needed
     */
    private DeviceIdResetReason getDeviceIdResetReason(BBCUser bbcUser, BBCUser previousBBCUser) {
        DeviceIdResetReason deviceIdResetReason = null;
        // A missing creation date reads as 0, which is far more than 1820 days ago, so it counts
        // as expired.
        long deviceIdCreationDate = this.sharedPreferences.getLong(SharedPreferenceKeys.DEVICE_ID_CREATION_DATE, 0);
        String currentDeviceId = getDeviceId();
        String storedHardwareId = this.sharedPreferences.getString(SharedPreferenceKeys.ECHO_HARDWARE_ID, null);
        // If no device id has been created yet on a new install, regenerate.
        if (currentDeviceId == null && deviceDataProvider.isNewInstall()) {
            deviceIdResetReason = DeviceIdResetReason.FIRST_INSTALL;
        }
        // If the echo deviceId is null (isn't found in SharedPreferences file) but
        // this isn't a new install, regenerate.
        else if (currentDeviceId == null && !deviceDataProvider.isNewInstall()) {
            deviceIdResetReason = DeviceIdResetReason.ECHO_UPGRADE;
        }
        // If the user state change requires it, regenerate.
        else if (doesUserStateChangeRequireADeviceIdReset(previousBBCUser, bbcUser)) {
            deviceIdResetReason = DeviceIdResetReason.USER_STATE_CHANGE;
        }
        // If the device id is older than 1820 days, regenerate.
        else if (isDeviceIdExpired(deviceIdCreationDate)) {
            deviceIdResetReason = DeviceIdResetReason.DEVICE_ID_EXPIRED;
        }
        // If the stored hardwareId doesn't match the hardwareId provided by the app, regenerate.
        else if (!StringUtils.areStringsEqual(storedHardwareId, this.hardwareId)) {
            deviceIdResetReason = DeviceIdResetReason.HARDWARE_ID_CHANGED;
        }
        return deviceIdResetReason;
    }

    /**
     * Stores a user state change type to be reported later.
     *
     * @param userStateChangeType the postponed user state change type
     */
    public void setPostponedUserStateChangeType(UserStateChangeType userStateChangeType) {
        // Stored in lowercase toString form for fromString to read back. A null argument throws
        // NullPointerException.
        sharedPreferences.edit().putString(SharedPreferenceKeys.POSTPONED_USER_STATE_CHANGE_TYPE, userStateChangeType.toString()).apply();
    }

    /**
     * Clears the postponed user state change type from SharedPreferences
     */
    public void clearPostponedUserStateChangeType() {
        sharedPreferences.edit().remove(SharedPreferenceKeys.POSTPONED_USER_STATE_CHANGE_TYPE).apply();
    }

    /**
     * FOR INTERNAL USE ONLY
     * <p/>
     * Returns the currently set deviceId.
     *
     * @return String
     */
    public String getDeviceId() {
        return sharedPreferences.getString(SharedPreferenceKeys.ECHO_DEVICE_ID, null);
    }

    /**
     * FOR INTERNAL USE ONLY
     * <p/>
     * Generates an entirely new deviceId.
     *
     * @return String
     */
    public String generateDeviceId() {
        // A random UUID in the 36-character hyphenated form.
        return UUID.randomUUID().toString();
    }

    /**
     * FOR INTERNAL USE ONLY
     * <p/>
     * Will examine the differences between the previous and current user details,
     * and determine if the deviceId should be regenerated.
     *
     * @param previousBBCUser
     * @param bbcUser
     * @return boolean
     */
    private boolean doesUserStateChangeRequireADeviceIdReset(BBCUser previousBBCUser, BBCUser bbcUser) {
        // A reset is needed only when the state changes and either side is signed in without a
        // hashed ID. For example, signed in with no hash, then signed out, gives true.
        boolean dataLossIsRequired = false;

        UserStateChangeType userStateChangeType = previousBBCUser.getUserStateChangeType(bbcUser);
        if (userStateChangeType != UserStateChangeType.NONE) {
            if ((previousBBCUser != null && previousBBCUser.isSignedIn() && !previousBBCUser.hasHashedId()) || (bbcUser != null && bbcUser.isSignedIn() && !bbcUser.hasHashedId())) {
                dataLossIsRequired = true;
            }
        }
        return dataLossIsRequired;
    }

    /**
     * FOR INTERNAL USE ONLY
     * <p/>
     * Clears the user data used in the library from shared preferences.
     */
    private void clearStoredUserData() {
        // This also removes the device ID, so getDeviceId returns null until the new ID is
        // applied.
        sharedPreferences.edit().remove(SharedPreferenceKeys.HASHED_ID).remove(SharedPreferenceKeys.ECHO_DEVICE_ID).remove(SharedPreferenceKeys.ECHO_HARDWARE_ID).remove(SharedPreferenceKeys.DEVICE_ID_CREATION_DATE).remove(SharedPreferenceKeys.IS_SIGNED_IN).apply();
    }

    /**
     * FOR INTERNAL USE ONLY
     * <p/>
     * Checks whether the device id is older than 1820 days.
     *
     * @return true if the device id has expired
     */
    private Boolean isDeviceIdExpired(long deviceCreationDate) {
        Date creationDate = new Date(deviceCreationDate);
        Date today = new Date();
        // Example: an ID created 1000 days ago gives 86,400,000,000 ms, which is under the limit.
        // An ID exactly 1820 days old is not expired because the test is strictly greater.
        long dateDifference = today.getTime() - creationDate.getTime();

        return dateDifference > DAYS_1820_MILLISECONDS;
    }

    /**
     * FOR INTERNAL USE ONLY
     * <p/>
     * Clears the webview cookie that was set.
     */
    public void clearWebviewCookies() {
        // Does nothing when this helper has no cookie manager.
        if (webviewCookieManager != null) {
            String webviewCookie = webviewCookieManager.getCookie(WEBVIEW_COOKIE_DOMAIN_UK);
            // A cookie is deleted only when that domain's cookie string contains the name.
            if (webviewCookie != null && webviewCookie.contains(WEBVIEW_COOKIE_NAME)) {
                webviewCookieManager.deleteCookieWithName(WEBVIEW_COOKIE_DOMAIN_UK, WEBVIEW_COOKIE_NAME);
            }
            webviewCookie = webviewCookieManager.getCookie(WEBVIEW_COOKIE_DOMAIN_COM);
            if (webviewCookie != null && webviewCookie.contains(WEBVIEW_COOKIE_NAME)) {
                webviewCookieManager.deleteCookieWithName(WEBVIEW_COOKIE_DOMAIN_COM, WEBVIEW_COOKIE_NAME);
            }
        }
    }
}
