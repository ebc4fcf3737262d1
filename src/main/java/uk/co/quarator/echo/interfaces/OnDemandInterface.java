package uk.co.quarator.echo.interfaces;

/**
 * Marks the EchoClient side of an OnDemandBroker.
 */
public interface OnDemandInterface {
}
