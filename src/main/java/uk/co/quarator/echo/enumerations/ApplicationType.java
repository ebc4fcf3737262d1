/*
 * Lists the kinds of application that report to Echo. Each constant prints through toString as a
 * lowercase hyphenated label such as "mobile-app" instead of its constant name.
 */
package uk.co.quarator.echo.enumerations;

public enum ApplicationType {

	WEB("web"), MOBILE_APP("mobile-app"), MOBILE_WEB("mobile-web"),
	BIGSCREEN_APP("bigscreen-app"), BIGSCREEN_HTML("bigscreen-html"), BIGSCREEN_FLASH("bigscreen-flash"),
	BIGSCREEN_CAST("bigscreen-cast"), RESPONSIVE("responsive");

	private final String stringValue;

	private ApplicationType(String s) {
		stringValue = s;
	}

	public String toString() {
		return stringValue;
	}
}
