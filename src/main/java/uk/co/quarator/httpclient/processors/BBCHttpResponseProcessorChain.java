/*
 * Runs a list of processors in order, starting from the raw response bytes and feeding each
 * processor's output into the next one. Equality and hash depend only on that list.
 */
package uk.co.quarator.httpclient.processors;

import java.util.List;

public class BBCHttpResponseProcessorChain<OUTPUT> {
    public final List<BBCHttpResponseProcessor<?,?>> responseProcessors;

    public BBCHttpResponseProcessorChain(List<BBCHttpResponseProcessor<?,?>> responseProcessors) {
        this.responseProcessors = responseProcessors;
    }

    @SuppressWarnings("unchecked")
    public OUTPUT process(byte[] byteInput) throws BBCHttpResponseProcessor.ResponseProcessorException {
        // With an empty list the input bytes are returned unchanged, cast to OUTPUT.
        Object output = byteInput;
        for (BBCHttpResponseProcessor<?,?> responseProcessor : responseProcessors) {
            // The cast drops the element types, so if one processor's output does not match the
            // next one's input, this shows up only as a ClassCastException at run time.
            BBCHttpResponseProcessor<Object, Object> castResponseProcessor = (BBCHttpResponseProcessor<Object, Object>) responseProcessor;
            output = castResponseProcessor.process(output);
        }
        return (OUTPUT) output;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BBCHttpResponseProcessorChain<?> that = (BBCHttpResponseProcessorChain<?>) o;

        return responseProcessors != null ? responseProcessors.equals(that.responseProcessors) : that.responseProcessors == null;

    }

    @Override
    public int hashCode() {
        return responseProcessors != null ? responseProcessors.hashCode() : 0;
    }
}
