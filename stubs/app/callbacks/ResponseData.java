// Stand-in for the pelririx SDK's network reply holder passed to ResultCallback.onSuccess: the HTTP
// status code and the reply body.
package app.callbacks;

public class ResponseData {
    public final int code;
    public final String body;

    public ResponseData(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
