/*
 * Tests drive the HTTP wrapper that VolleyMethod hands out, against a local user host, in the
 * three ways the app uses it: asynchronous requests whose answers the Listener records, blocking
 * synchronous requests, and a multipart file upload. Each test starts from a fresh core process,
 * with one user name and key set both in the client config and on the host. The helpers send and
 * blocking keep pumping Robolectric's main looper while they wait, because the wrapper delivers
 * its answers there. The host is a singleton shared across tests, so tests that count what it saw
 * measure from a starting size.
 */
package com.pingan.mo.volley.volley;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.support.CoreTestSupport;
import com.pingan.mo.volley.volley.base.BaseResult;
import com.pingan.mo.volley.volley.base.HttpError;
import com.pingan.mo.volley.volley.base.MyHttpSimpleListener;
import com.pingan.mo.volley.volley.toolbox.HttpActionRequestEx;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stub.UserHostStub;

/**
 * The HTTP wrapper as the app's managers use it (VolleyMethod, HttpVolleyMethodImpl), against the
 * user-host stand-in; MyHttpSimpleListener reads the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class VolleyHttpTest {

    /**
     * The host's answers depend on opType: "0" gives a code-200 answer whose body type is
     * MY_SERVER, and "1" gives a 404 with "no file none".
     */
    private static final String TOKEN_URL = "http://user.im.example/file/token";
    private static final String USER = "200";
    /**
     * The same key goes to the client config and to the host in setUp; errorAnswersBecomeHttpError
     * swaps in a different key of the same length so the host can't decode the encrypted body.
     */
    private static final String KEY = "session-key-of-user-200!";

    /**
     * Gives each test a new directory, deleted afterwards; fileUploadIsStored writes its upload
     * file there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The host object is shared by every test, so the cookie test reads its list from the size it
     * had before.
     */
    private UserHostStub userHost;

    /** The user host's token answer. */
    public static class TokenResult extends BaseResult {
        /**
         * The tests read only body.type, filled from the answer's "body" object.
         */
        public Body body;

        public static class Body {
            public String Token;
            public String type;
        }
    }

    /** Records what MyHttpSimpleListener hands on. */
    private static class Listener extends MyHttpSimpleListener<TokenResult> {
        /**
         * Either callback sets this flag; send polls it to stop waiting.
         */
        volatile boolean done;
        TokenResult result;
        HttpError error;
        String errStr;

        /**
         * Typed callback that MyHttpSimpleListener calls once it has parsed a success;
         * resultCodeRules calls the String overload directly, which either parses and lands here
         * or routes to onError.
         */
        @Override
        public void onHttpFinish(TokenResult result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(HttpError error, String errStr) {
            this.error = error;
            this.errStr = errStr;
            done = true;
        }
    }

    /**
     * newProcess runs first so the old singletons are gone before PAIMApi and IMClientConfig build
     * new ones for this test's context.
     */
    @Before
    public void setUp() throws Exception {
        Context context = CoreTestSupport.newProcess();
        PAIMApi.getInstance().init(context);
        IMClientConfig.getInstance().setUsername(USER);
        IMClientConfig.getInstance().setEncryptkey(KEY);
        userHost = UserHostStub.get();
        userHost.addUser(USER, KEY);
    }

    /**
     * Transfer type 100 sends a plain JSON body and 300 sends the encrypted body; the "key" value
     * "none" is what the host echoes back in its 404 message.
     */
    private static HttpActionRequestEx tokenRequest(String opType, int transfersType) throws Exception {
        HttpActionRequestEx request = new HttpActionRequestEx("POST", TOKEN_URL);
        request.setDataTransfersType(transfersType);
        request.setParamData(new JSONObject().put("opType", opType).put("key", "none"));
        return request;
    }

    /** Sends as LoginHttpManager does: answers on the main looper, read by MyHttpSimpleListener. */
    private static Listener send(HttpActionRequestEx request) throws Exception {
        Listener listener = new Listener();
        // Answers are posted to this main-looper handler, so they only arrive while the loop below
        // idles the looper.
        request.setHandler(new Handler(Looper.getMainLooper()));
        request.setHttpListener(listener);
        VolleyMethod.getInstance().attachHttpVolleyMethod().sendAsyncHttpRequest(request);
        // The wait is capped at 20 s; on timeout the listener comes back with done false and null
        // fields, so the caller's assertions fail instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!listener.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return listener;
    }

    /** Runs a blocking call off the main looper, which Volley answers on and the test runs. */
    private static <T> T blocking(Callable<T> call) throws Exception {
        // The synchronous call runs on its own thread because it waits for Volley, whose answer
        // needs the main looper that this thread keeps idling.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        long end = System.currentTimeMillis() + 20000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After the 20 s loop, get waits at most one more second and throws TimeoutException if
        // the call never finished.
        return task.get(1, TimeUnit.SECONDS);
    }

    /** Job: a JSON request with a plain body; the "code" 200 answer becomes the result. */
    @Test
    public void plainJsonRequestGivesResult() throws Exception {
        Listener listener = send(tokenRequest("0", 100));
        assertNull(listener.error);
        assertEquals(200, listener.result.code);
        assertEquals("MY_SERVER", listener.result.body.type);
    }

    /** Job: the encrypted "v2" body (transfer type 300), sent synchronously; the answer is decoded. */
    @Test
    public void encryptedRequestIsDecoded() throws Exception {
        // The arguments 200 and 300 select the encrypted transfer type used in
        // encryptedRequestIsDecoded's Job line.
        HttpBasicMethod http = VolleyMethod.attachHttpBasicMethod();
        HttpResponse response = blocking(() -> http.sendSyncHttpRequest("POST", TOKEN_URL,
                new HashMap<String, Object>(), 200, 300, new JSONObject().put("opType", "0")));
        JSONObject answer = http.getResponseJSONObject(response);
        assertEquals("MY_SERVER", answer.getJSONObject("body").getString("type"));
    }

    /** A "code" other than 200 and a server error become an HttpError with the server's code. */
    @Test
    public void errorAnswersBecomeHttpError() throws Exception {
        Listener refused = send(tokenRequest("1", 100));
        assertNull(refused.result);
        assertEquals(404, refused.error.getCode());
        assertEquals("no file none", refused.errStr);

        // The host still holds the original key, so it can't read this body and answers with a
        // server error, which the listener reports as 500.
        IMClientConfig.getInstance().setEncryptkey("another-key-entirely-xx!");
        Listener failed = send(tokenRequest("0", 300));
        assertNull(failed.result);
        assertEquals(500, failed.error.getCode());
    }

    /** The "resultCode" rules: success, results handed on as data, a full room and other errors. */
    @Test
    public void resultCodeRules() {
        Listener ok = new Listener();
        // Each string goes through the String overload's resultCode check, with no network; the
        // cases expect success for 401000, data for 400600, and an HttpError carrying the server's
        // code for 300200 and 500100.
        ok.onHttpFinish("{\"resultCode\":401000,\"body\":{\"type\":\"t\"}}");
        assertEquals("t", ok.result.body.type);

        Listener data = new Listener();
        data.onHttpFinish("{\"resultCode\":400600,\"resultMessage\":\"m\"}");
        assertEquals(400600, data.result.resultCode);

        Listener full = new Listener();
        full.onHttpFinish("{\"resultCode\":300200,\"resultMessage\":\"room full\"}");
        assertEquals(300200, full.error.getCode());
        assertEquals("room full", full.errStr);
        assertNull(full.result);

        Listener other = new Listener();
        other.onHttpFinish("{\"resultCode\":500100,\"resultMessage\":\"busy\"}");
        assertEquals(500100, other.error.getCode());
        assertNull(other.result);

        // Text that doesn't parse as JSON ends in onError with the JSON_ERROR code.
        Listener broken = new Listener();
        broken.onHttpFinish("not json");
        assertEquals(HttpError.getHttpError(HttpError.CodeType.JSON_ERROR).getCode(), broken.error.getCode());
    }

    /** Job: the session cookie that the host sets comes back on the next request. */
    @Test
    public void cookiesAreKeptBetweenRequests() throws Exception {
        int before = userHost.cookiesSeen.size();
        send(tokenRequest("0", 100));
        send(tokenRequest("0", 100));
        // cookiesSeen gets one entry per request, so before+1 is the second request, which should
        // carry the session cookie the first answer set.
        String cookie = userHost.cookiesSeen.get(before + 1);
        assertTrue(cookie, cookie.contains("stubsession="));
    }

    /** Job: a file sent with FileUploadMultipartRequest is stored by the host. */
    @Test
    public void fileUploadIsStored() throws Exception {
        File file = folder.newFile("answer.bin");
        byte[] content = new byte[5000];
        // A fixed seed makes the content the same on every run; 5000 bytes is more than the
        // 4096-byte buffer below, so the copy needs more than one read.
        new Random(7).nextBytes(content);
        Files.write(file.toPath(), content);
        // The key in the query names the stored file; the download below fetches it by the same
        // key.
        HttpActionRequestEx request = new HttpActionRequestEx("POST", "http://user.im.example/file/upload?key=answer-7");
        HashMap<String, String> form = new HashMap<>();
        form.put("token", "t");
        request.setParamData(form);
        HttpResponse response = blocking(() -> VolleyMethod.getInstance().attachHttpVolleyMethod()
                .sendFileSyncHttpRequest(request, "file", file));
        assertEquals(200, response.getStateCode());

        try (InputStream in = new URL("http://user.im.example/file/download/answer-7").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            assertArrayEquals(content, out.toByteArray());
        }
    }
}
