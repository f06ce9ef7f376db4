/*
 * Drives the SDK's communication worker end to end against a small HTTP server on a free loopback
 * port. setUp points the communication config's single server address at that socket. Each test
 * then sets status and replyBody, enqueues a config command and pumps WorkManager until a
 * predicate on the WorkInfo holds. The serving thread records each request body, which sentRequest
 * decrypts to inspect the outgoing JSON. encryptedReply builds a reply in the IV-plus-ciphertext,
 * base64, body-tag form the worker decodes. The tests cover a good reply updating configs and the
 * news store, a 503 leaving the work enqueued, and a non-zero ret failing the work.
 */
package com.calldorado.util.workmanagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.CommunicationConfig;
import com.calldorado.configs.Configs;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;
import com.calldorado.util.Base64Util;
import com.calldorado.util.EncryptionUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A config command enqueued on the SDK's server-sync chain runs the worker against a
 * local server (the configs' server address points at it); the encrypted reply's config values and
 * news headline land in the configs and the news store, and a failing server takes the retry path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunicationWorkerTest {

    private Application app;
    private ServerSocket server;
    /**
     * The test thread writes status and replyBody and the serving thread reads them, while
     * requestBody flows the other way, so all three are volatile to keep each thread's writes
     * visible to the other.
     */
    public volatile int status;
    public volatile String replyBody;
    public volatile String requestBody;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A synchronous executor runs work inline on the calling thread, so runQueuedWork can poll
        // WorkInfo without waiting on a pool. This must happen before anything calls
        // WorkManager.getInstance.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Port 0 lets the OS pick a free port, which getLocalPort reads back below.
        server = new ServerSocket(0);
        Thread serving = new Thread(this::serve);
        // A daemon thread cannot keep the JVM alive if accept is still blocked when the tests end.
        serving.setDaemon(true);
        serving.start();
        // This runs only after the socket is bound, because the address embeds its port; from here
        // on the worker's requests reach serve.
        CalldoradoApplication.getInstance(app).getConfigs().getCommunicationConfig()
                .setSingleServerAddress("http://127.0.0.1:" + server.getLocalPort());
    }

    @After
    public void tearDown() throws Exception {
        // Closing the socket makes the blocked accept throw; serve swallows that and leaves its
        // loop because isClosed is now true.
        server.close();
    }

    /** A one-request-per-connection HTTP server: stores the request body, answers status + replyBody. */
    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                // The head is read one byte at a time until the blank line that ends the headers,
                // so no body byte is consumed ahead of readNBytes.
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) head.write(in.read());
                int length = 0;
                for (String line : head.toString("ISO-8859-1").split("\r\n")) {
                    // Header names are matched ignoring case, and 15 is the length of
                    // "content-length:". Without that header, length stays 0 and the body is read
                    // as empty.
                    if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                }
                // readNBytes blocks until exactly length bytes arrive or the stream ends.
                requestBody = new String(in.readNBytes(length), StandardCharsets.UTF_8);
                // replyBody is read per request, so a test must set it before enqueueing work.
                byte[] body = replyBody.getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                // Only the status code matters to the client; the reason phrase is fixed. The
                // exact Content-Length plus Connection: close tell the client where the body ends,
                // and try-with-resources closes the socket after every reply.
                out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
            } catch (Exception e) {
                // closed at the end of the test
            }
        }
    }

    /**
     * Enqueues the config command under the unique work name that runQueuedWork looks up, then
     * drives it until done accepts the state.
     */
    private WorkInfo runConfigCommand(Predicate<WorkInfo> done) throws Exception {
        CalldoradoCommunicationCoroutineWorker.Companion.enqueue(app,
                new NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.Config("test"));
        return runQueuedWork(done);
    }

    /** Meets the network constraint of the first queued server-sync work and lets it run until done holds. */
    public WorkInfo runQueuedWork(Predicate<WorkInfo> done) throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        // Takes the first WorkInfo under the unique name; if nothing was enqueued, get(0) throws
        // here.
        WorkInfo info = workManager.getWorkInfosForUniqueWork("cdo_comm_worker").get().get(0);
        // Marking the constraints met is what lets the enqueued work start at all.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(info.getId());
        // Polls up to 500 times at 20 ms, about 10 s, idling the main looper so main-thread
        // callbacks run and re-reading the WorkInfo each round. If done never holds, the last info
        // is returned and the caller's assertion reports its state.
        for (int i = 0; i < 500 && !done.test(info); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            info = workManager.getWorkInfoById(info.getId()).get();
        }
        return info;
    }

    /** The server's reply as the worker reads it: the JSON encrypted, base64'ed, in a body tag. */
    public static String encryptedReply(String json) {
        return "<html><body>" + Base64Util.INSTANCE.encodeBytes(
                encryptReply(json.getBytes(StandardCharsets.UTF_8))) + "</body></html>";
    }

    /** A reply as the worker decrypts it: the IV followed by the ciphertext. */
    public static byte[] encryptReply(byte[] plain) {
        // A fresh IV per reply, encrypted with the same EncryptionUtil the worker decrypts with.
        byte[] iv = EncryptionUtil.INSTANCE.generateIv();
        byte[] data = EncryptionUtil.INSTANCE.encrypt(plain, iv);
        // copyOf pads the IV to the total length with zeros, and arraycopy fills that tail with
        // the ciphertext. For example, a 16-byte IV and 32-byte ciphertext give 48 bytes, with the
        // ciphertext starting at offset 16.
        byte[] reply = java.util.Arrays.copyOf(iv, iv.length + data.length);
        System.arraycopy(data, 0, reply, iv.length, data.length);
        return reply;
    }

    /** The last request's JSON, decrypted with the IV sent next to it. */
    public JSONObject sentRequest() throws Exception {
        // Parses the form-encoded body by splitting pairs on & and each pair at its first =, then
        // URL-decoding the value. A pair with no = would make kv[1] throw.
        Map<String, String> fields = new HashMap<>();
        for (String pair : requestBody.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        // The req field holds the base64 ciphertext and iv the base64 IV; the decrypted text is
        // parsed as JSON.
        return new JSONObject(EncryptionUtil.INSTANCE.decrypt(Base64Util.INSTANCE.decode(fields.get("req")),
                Base64Util.INSTANCE.decode(fields.get("iv"))));
    }

    @Test
    public void configReplyLandsInTheConfigsAndTheNewsStore() throws Exception {
        // One headline whose fields the worker turns into a news item; only its title and the
        // enclosing topic-id are checked at the end.
        String headline = "{\"headline-id\":\"h1\",\"title\":\"Harbour bridge opens\",\"description\":\"d\","
                + "\"provider-headline-url\":\"https://news.example/h1\",\"image-url\":\"https://img.example/h1.jpg\","
                + "\"published-timestamp\":\"2026-12-17 08:00:00\",\"country-id\":\"dk\",\"create-timestamp\":\"2026-12-17 07:00:00\","
                + "\"locale\":\"en\",\"source-name\":\"Daily\",\"source-headline-url\":\"https://daily.example\"}";
        // ret 0 is the success code; the other config values are expected back in the client and
        // communication configs below.
        String reply = "{\"command\":{"
                + "\"config\":{\"ret\":0,\"clid\":\"client-42\",\"cstid\":7,\"ctx\":20000,\"calltime\":12,"
                + "\"news-fetch-interval\":30,\"umlaut-enabled\":true},"
                + "\"livenews-headline-list\":{\"ret\":0,\"livenews-headline\":[{\"topic-id\":\"local\",\"headline\":[" + headline + "]}]}}}";
        status = 200;
        replyBody = encryptedReply(reply);

        // Waiting for any finished state makes a failure show as FAILED rather than as a timeout.
        WorkInfo info = runConfigCommand(w -> w.getState().isFinished());
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());

        // The request went out encrypted with the IV sent next to it, and carries the command.
        assertEquals("config", sentRequest().getJSONObject("command").getJSONObject("config").getString("command"));

        Configs configs = CalldoradoApplication.getInstance(app).getConfigs();
        assertEquals("client-42", configs.getClientConfig().getClid());
        // A fresh CommunicationConfig reads its values back from preferences, so these checks
        // prove the values were persisted and not only held in memory.
        CommunicationConfig stored = new CommunicationConfig(app); // reloaded from its preferences
        assertEquals(7, stored.getSstid());
        assertEquals(20000, stored.getCfgCTx());
        assertEquals(12, stored.getCallTime());
        assertEquals(30, stored.getNewsFetchInterval());
        assertTrue(stored.isUmlautEnabled());

        NewsRepositoryKotlin news = new NewsRepositoryKotlin(app);
        // The news rows are written off the worker's thread, so the test polls up to 250 times at
        // 20 ms, about 5 s, before counting them.
        for (int i = 0; i < 250 && news.getAllNews().isEmpty(); i++) Thread.sleep(20); // inserted on an IO coroutine
        List<NewsItemKotlin> items = news.getAllNews();
        assertEquals(1, items.size());
        assertEquals("Harbour bridge opens", items.get(0).getTitle());
        // The category comes from the topic-id of the list the headline was in.
        assertEquals("local", items.get(0).getCategory());
    }

    @Test
    public void serverErrorIsRetried() throws Exception {
        status = 503;
        replyBody = "unavailable";

        // Requires at least one attempt as well as ENQUEUED. The work starts out ENQUEUED, so
        // without the count the wait would end before the worker ran.
        WorkInfo info = runConfigCommand(w -> w.getRunAttemptCount() > 0 && w.getState() == WorkInfo.State.ENQUEUED);

        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        // A count of one shows the retry is scheduled but has not run again.
        assertEquals(1, info.getRunAttemptCount());
    }

    @Test
    public void serverErrorCodeEndsTheWaitingSearch() throws Exception {
        status = 200;
        // A well-formed encrypted reply whose config ret is non-zero.
        replyBody = encryptedReply("{\"command\":{\"config\":{\"ret\":14}}}");
        // The static flag is set beforehand so the test can see the worker clear it.
        CalldoradoApplication.searchInProgress = true;

        WorkInfo info = runConfigCommand(w -> w.getState().isFinished());

        assertEquals(WorkInfo.State.FAILED, info.getState());
        assertFalse(CalldoradoApplication.searchInProgress);
    }
}
