/*
 * Pairs each custom variable key string with a fixed numeric slot ID and maps key strings back to
 * their constants.
 */
package uk.co.quarator.echo.enumerations;

public enum CustomVariableKey {
	CONTENT_ID("bbc_content_id", 1), 
	APP_TYPE("app_type", 2), 
	APP_NAME("app_name", 3),
	LANGUAGE("language", 4), 
	URL("bbc_url", 5), 
	REFERRER_URL("bbc_referrer_url", 6),
	CONTENT_TYPE("bbc_content_type", 7),
	LIBRARY_VERSION("ml_version", 8), 
	PAGE_TITLE("page_title", 9),
	// ID 10 is not used
	CUSTOM_VARIABLE_1("custom_var_1",11),
	CUSTOM_VARIABLE_2("custom_var_2",12),
	CUSTOM_VARIABLE_3("custom_var_3",13),
	CUSTOM_VARIABLE_4("custom_var_4",14),
	CUSTOM_VARIABLE_5("custom_var_5",15),
	CUSTOM_VARIABLE_6("custom_var_6",16),
	CUSTOM_VARIABLE_7("custom_var_7",17),
	CUSTOM_VARIABLE_8("custom_var_8",18),
	CUSTOM_VARIABLE_9("custom_var_9",19),
	CUSTOM_VARIABLE_10("custom_var_10",20);
	
	private final String key;
	private final int ID;

	private CustomVariableKey(String s, int id) {
		key = s;
		ID = id;
	}

	public String getKey() {
		return key;
	}

	public int getId(){
		return ID;
	}

	/**
	 * Scans all constants and matches the key ignoring case, so "App_Type" gives APP_TYPE. No
	 * match, including a null key, throws IllegalArgumentException naming the key.
	 */
	public static CustomVariableKey fromString(String key){

		for(CustomVariableKey customVariableKey : CustomVariableKey.values()){
			if(customVariableKey.getKey().equalsIgnoreCase(key)){
				return customVariableKey;
			}
		}
		throw new IllegalArgumentException("No constant with value "+ key +" found");
	}
}
