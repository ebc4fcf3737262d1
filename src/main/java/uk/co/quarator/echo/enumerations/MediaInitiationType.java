package uk.co.quarator.echo.enumerations;

public enum MediaInitiationType {
	/**
	 * UNDEFINED renders as an empty string through toString.
	 */
	UNDEFINED(""), USER("user"), AUTO("auto");

	private final String stringVlaue;

	private MediaInitiationType(String s) {
		stringVlaue = s;
	}

	public String toString() {
		return stringVlaue;
	}
}
