/*
 * Checks the SDK network log through both of its wrappers. An OkHttp interceptor logs one POST to
 * a local one-shot server, and the log must show the method, the URL, the status and the decrypted
 * request and reply. A Volley Network wrapper must log a failure and rethrow the same error, and
 * must return the delegate's response even when the log folder cannot be created. Each test builds
 * its own NetworkLogger and reads its latest file back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.toolbox.StringRequest;
import com.calldorado.util.Base64Util;
import com.calldorado.util.EncryptionUtil;
import com.calldorado.util.workmanagers.CommunicationWorkerTest;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's network log (OkHttp interceptor and Volley wrapper) written and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkLogTest {

    /** Serves one HTTP reply on a local port, returning the request body it read. */
    private static Thread serveOnce(ServerSocket server, String reply) {
        // Reads header lines up to the blank line and skips as many body characters as
        // Content-Length gives, then writes a fixed 200 reply. Exceptions are swallowed, so a
        // broken exchange surfaces as a failed call in the test.
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                int length = 0;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    // 15 is the length of "content-length:", so the rest of the line is the
                    // number; the header name is matched case-insensitively.
                    if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                }
                // Consumes the form body before replying; counting chars matches counting bytes
                // because the URL-encoded form is ASCII.
                for (int i = 0; i < length; i++) in.read();
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                // Content-Length is the UTF-8 byte count of the reply, and Connection: close ends
                // the exchange.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (Exception ignored) {
            }
        });
        t.start();
        return t;
    }

    @Test
    public void interceptorLogsEncryptedExchangeAndLoggerDecryptsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkLogger logger = new NetworkLogger(app, 5_000_000L, 3);
        // The JSON is encrypted with a fresh IV, and both go into the form base64-encoded; the
        // interceptor has to decode and decrypt them to log the request.
        byte[] iv = EncryptionUtil.INSTANCE.generateIv();
        byte[] req = EncryptionUtil.INSTANCE.encrypt("{\"command\":\"config\"}".getBytes(StandardCharsets.UTF_8), iv);
        // The reply carries the base64 of the encrypted JSON inside body tags, which the log must
        // show decrypted.
        String replyBody = "<body>" + Base64Util.INSTANCE.encodeBytes(
                CommunicationWorkerTest.encryptReply("{\"ret\":0}".getBytes(StandardCharsets.UTF_8))) + "</body>";

        // Port 0 lets the system pick a free port, and try-with-resources closes the socket even
        // if an assertion fails.
        try (ServerSocket server = new ServerSocket(0)) {
            Thread t = serveOnce(server, replyBody);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new NetworkLogInterceptor(logger)).build();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/client";
            FormBody form = new FormBody.Builder().add("clid", "c1")
                    .add("iv", Base64Util.INSTANCE.encodeBytes(iv)).add("req", Base64Util.INSTANCE.encodeBytes(req)).build();
            try (Response response = client.newCall(new Request.Builder().url(url).post(form).build()).execute()) {
                assertEquals(replyBody, response.body().string()); // the caller still reads the whole body
            }
            // Waits for the server thread, so the exchange is over before the log file is read.
            t.join(5000);

            String log = new String(Files.readAllBytes(logger.getLatestLogFile().toPath()), StandardCharsets.UTF_8);
            assertTrue(log, log.contains("[POST] " + url));
            assertTrue(log, log.contains("status: 200"));
            // Each decrypted part is written under its own heading line.
            assertTrue(log, log.contains("-- decrypted request json --\n{\"command\":\"config\"}"));
            assertTrue(log, log.contains("-- decrypted response --\n{\"ret\":0}"));
        }
    }

    @Test
    public void volleyWrapperLogsFailureAndRethrows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkLogger logger = new NetworkLogger(app, 5_000_000L, 3);
        NoConnectionError failure = new NoConnectionError();
        // The delegate throws one prepared error instance, so the catch can check identity.
        LoggingNetwork network = new LoggingNetwork(request -> { throw failure; }, logger, true, 1024);
        try {
            // Port 9 is never contacted, because the delegate throws first.
            network.performRequest(new StringRequest("http://127.0.0.1:9/x", r -> { }, e -> { }));
            fail("the delegate's error must reach the caller");
        } catch (Exception e) { // performRequest is Kotlin: no declared VolleyError
            // The caller must receive the same instance, not a wrapped copy.
            assertTrue(e == failure);
        }
        String log = new String(Files.readAllBytes(logger.getLatestLogFile().toPath()), StandardCharsets.UTF_8);
        // With no response the status is written as n/a, and the error's class name follows.
        assertTrue(log, log.contains("status: n/a"));
        assertTrue(log, log.contains("*** network error: NoConnectionError"));
    }

    @Test
    public void volleyWrapperKeepsTheResponseWhenTheLogCannotBeWritten() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An ordinary file at the log folder's path makes creating that folder fail.
        File blocked = new File(app.getFilesDir(), "network-logs"); // a file where the log folder goes
        assertTrue(blocked.createNewFile());
        NetworkResponse ok = new NetworkResponse("{}".getBytes(StandardCharsets.UTF_8));
        LoggingNetwork network = new LoggingNetwork(request -> ok, new NetworkLogger(app, 5_000_000L, 3), true, 1024);
        try {
            // Identity check: the failing log write must not replace or drop the delegate's
            // response.
            assertTrue(network.performRequest(new StringRequest("http://127.0.0.1:9/x", r -> { }, e -> { })) == ok);
        } finally {
            // Deleted in finally, so later tests in the same process can write logs again.
            blocked.delete();
        }
    }
}
