package uk.co.quarator.echo.delegate.comscore;

/**
 * The comScore library on the class path is older than the delegate supports.
 */
public class UnsupportedComscoreVersion extends RuntimeException {
    public UnsupportedComscoreVersion(String message) {
        super(message);
    }
}
