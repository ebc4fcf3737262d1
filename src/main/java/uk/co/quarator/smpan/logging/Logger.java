/*
 * Logging abstraction whose messages are built lazily; NULL discards every message without calling
 * createLogMessage.
 */
package uk.co.quarator.smpan.logging;

/**
 * Facilitates logging.
 */
public interface Logger {

    interface LogMessage {
        String createLogMessage();
    }

    Logger NULL = new Logger() {
        @Override
        public void log(LogMessage devLogMessage) {

        }
    };

    void log(LogMessage devLogMessage);
}
