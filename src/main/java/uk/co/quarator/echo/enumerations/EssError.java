package uk.co.quarator.echo.enumerations;

/**
 * Why an ESS schedule request failed.
 */
public enum EssError {
	JSON, TIMEOUT, STATUS_CODE
}
