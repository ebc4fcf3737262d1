/*
 * Consumption mode; toString gives the reported text, "od" for ON_DEMAND and empty for UNDEFINED.
 */
package uk.co.quarator.echo.enumerations;

public enum MediaConsumptionMode {
	UNDEFINED(""), LIVE("live"), ON_DEMAND("od"), DOWNLOAD("download");
	private final String stringValue;
	private MediaConsumptionMode(String s) {
		stringValue = s;
	}
	public String toString() {
		return stringValue;
	}
}
