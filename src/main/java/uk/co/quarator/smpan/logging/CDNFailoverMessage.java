/*
 * Fixed log message announcing a CDN failover; any two instances are equal, because equals checks
 * only the class.
 */
package uk.co.quarator.smpan.logging;

public final class CDNFailoverMessage implements Logger.LogMessage {

    @Override
    public final String createLogMessage() {
        return "CDN failover has occurred";
    }

    @Override
    public final String toString() {
        return createLogMessage();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass().equals(this.getClass());
    }
}
