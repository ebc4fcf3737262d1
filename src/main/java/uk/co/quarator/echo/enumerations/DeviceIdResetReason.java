/*
 * Names the reasons a device ID may be reset. Each prints through toString as a snake_case label
 * such as "hardware_id_changed".
 */
package uk.co.quarator.echo.enumerations;

public enum DeviceIdResetReason{
	FIRST_INSTALL("first_install"), 
	ECHO_UPGRADE("echo_upgrade"), 
	HARDWARE_ID_CHANGED("hardware_id_changed"),
	DEVICE_ID_EXPIRED("device_id_expired"),
	USER_STATE_CHANGE("user_state_change");

	private final String stringValue;
	
	private DeviceIdResetReason(String s){
		stringValue = s;
	}
	
	public String toString(){
		return stringValue;
	}
}
