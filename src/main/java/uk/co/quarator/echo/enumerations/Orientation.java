/*
 * Screen orientation values: portrait, landscape or unknown.
 */
package uk.co.quarator.echo.enumerations;

public enum Orientation {
	PORTRAIT, LANDSCAPE, UNKNOWN
}
