/*
 * Names the reporting profiles and maps label strings back to them, falling back to PUBLIC_SERVICE
 * instead of failing.
 */
package uk.co.quarator.echo.enumerations;

public enum EchoProfileName {
	PUBLIC_SERVICE("public_service"), 
	PUBLIC_SERVICE_STAGE("public_service_stage"),
	PUBLIC_SERVICE_INT("public_service_int"),
	PUBLIC_SERVICE_TEST("public_service_test"),	
	PUBLIC_SERVICE_INTRANET("public_service_intranet"),	
	GNL("gnl"),	
	WORLD_SERVICE("world_service"),
	WORLDWIDE_FEATURES("worldwide_features"),	
	STORE_NON_COMMERCIAL("store_noncommercial"),
	STORE_COMMERCIAL("store_commercial"),	
	GNL_ACCEPTANCE("gnl_acceptance"), 
	WORLD_SERVICE_ACCEPTANCE("world_service_acceptance"), 
	WORLDWIDE_FEATURES_ACCEPTANCE("worldwide_features_acceptance"), 
	WELSAVO_ACCEPTANCE("welsavo_acceptance"),
	WELSAVO("welsavo");

	private final String stringValue;

	private EchoProfileName(String s) {
		stringValue = s;
	}

	public String toString() {
		return stringValue;
	}
	
	/**
	 * Matches labels ignoring case, so "GNL" gives GNL. Null or an unknown label such as
	 * "gnl_test" returns PUBLIC_SERVICE, so a mistyped profile quietly becomes the public service
	 * one.
	 */
	public static EchoProfileName getEnum(String name) {
		for (EchoProfileName echoProfile : EchoProfileName.values()) {
			if (echoProfile.toString().equalsIgnoreCase(name)) {
				return echoProfile;
			}
		}
		return PUBLIC_SERVICE;
	}
}
