/*
 * Audio or video kind of media; toString gives the reported text, empty for UNDEFINED.
 */
package uk.co.quarator.echo.enumerations;

public enum MediaAvType {
	UNDEFINED(""), AUDIO("audio"), VIDEO("video");
	private final String stringValue;
	private MediaAvType(String s) {
		stringValue = s;
	}
	public String toString() {
		return stringValue;
	}
}
