/*
 * Holds either a successful response or an error, tagged with a result type. It is built only
 * through the two static factories, so exactly one of response and error is set.
 */
package uk.co.quarator.httpclient;

public class BBCHttpClientResult<RESPONSE_TYPE> {
    private final ResultType type;
    private final BBCHttpResponse<RESPONSE_TYPE> response;
    private final BBCHttpClientError error;
    
    private BBCHttpClientResult(ResultType type, BBCHttpResponse<RESPONSE_TYPE> response, BBCHttpClientError error) {
        this.type = type;
        this.response = response;
        this.error = error;
    }
    
    public static <RESPONSE_TYPE> BBCHttpClientResult<RESPONSE_TYPE> success(BBCHttpResponse<RESPONSE_TYPE> response) {
        return new BBCHttpClientResult<RESPONSE_TYPE>(ResultType.SUCCESS, response, null);
    }
    
    public static <RESPONSE_TYPE> BBCHttpClientResult<RESPONSE_TYPE> failure(BBCHttpClientError error) {
        return new BBCHttpClientResult<RESPONSE_TYPE>(ResultType.FAILURE, null, error);
    }
    
    public ResultType getType() {
        return type;
    }
    
    /**
     * Null when the type is FAILURE, so check getType first.
     */
    public BBCHttpResponse<RESPONSE_TYPE> getResponse() {
        return response;
    }
    
    /**
     * Null when the type is SUCCESS.
     */
    public BBCHttpClientError getError() {
        return error;
    }
    
    public enum ResultType {
        SUCCESS, FAILURE;
    }
}
