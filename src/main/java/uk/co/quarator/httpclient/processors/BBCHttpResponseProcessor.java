/*
 * Declares one typed response transformation step and the checked exception a step throws when it
 * fails.
 */
package uk.co.quarator.httpclient.processors;

public interface BBCHttpResponseProcessor<INPUT, OUTPUT> {
    OUTPUT process(INPUT input) throws ResponseProcessorException;

    class ResponseProcessorException extends Exception {
        public ResponseProcessorException(String message, Exception cause) {
            super(message, cause);
        }
    }
}
