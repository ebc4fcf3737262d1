/*
 * How media playback began, printed through toString as lowercase labels, so AUTO gives "auto".
 */
package uk.co.quarator.echo.enumerations;

public enum MediaInitiationType {
	UNDEFINED(""), USER("user"), AUTO("auto");

	private final String stringValue;

	private MediaInitiationType(String s) {
		stringValue = s;
	}

	public String toString() {
		return stringValue;
	}
}
