/*
 * Decodes the response bytes into a String using the platform's default charset.
 */
package uk.co.quarator.httpclient.processors;

public class StringResponseProcessor implements BBCHttpResponseProcessor<byte[], String> {
    @Override
    public String process(byte[] input) {
        return new String(input);
    }
}
