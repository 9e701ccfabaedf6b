// Part of the local server (stands in for the app's servers): thrown by an endpoint to answer
// with an HTTP error status and a message.
package localserver;

public class HttpError extends Exception {
    public final int code;

    public HttpError(int code, String message) {
        super(message);
        this.code = code;
    }
}
