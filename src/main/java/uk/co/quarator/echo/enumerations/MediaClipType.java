/*
 * Media clip types, printed through toString as lowercase labels, so EPISODE gives "episode".
 */
package uk.co.quarator.echo.enumerations;

public enum MediaClipType {
	UNDEFINED(""), CLIP("clip"), EPISODE("episode");

	private final String stringValue;

	private MediaClipType(String s) {
		stringValue = s;
	}

	public String toString() {
		return stringValue;
	}
}
