package com.pingan.mo.volley.volley;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.support.CoreTestSupport;
import com.pingan.mo.volley.volley.base.BaseResult;
import com.pingan.mo.volley.volley.base.HttpError;
import com.pingan.mo.volley.volley.base.MyHttpSimpleListener;
import com.pingan.mo.volley.volley.toolbox.CryptV2Request;
import com.pingan.mo.volley.volley.toolbox.FileUploadMultipartRequest;
import com.pingan.mo.volley.volley.toolbox.HttpActionRequestEx;
import com.pingan.mo.volley.volley.toolbox.OkHttpStack;

import org.json.JSONObject;
import org.junit.After;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import stub.UserHostStub;

/**
 * The Volley requests of com.pingan.mo over OkHttpStack, against the user-host stand-in; the
 * answers are read by MyHttpSimpleListener as the app's listeners read them.
 */
@RunWith(RobolectricTestRunner.class)
public class VolleyHttpTest {

    private static final String HOST = "http://user.im.example";
    private static final String USER = "200";
    private static final String KEY = "session-key-of-user-200!";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UserHostStub userHost;
    private RequestQueue queue;

    /** The token body of the user host's answers. */
    public static class TokenResult extends BaseResult {
        public Body body;

        public static class Body {
            public String Token;
            public String type;
        }
    }

    /** Records what MyHttpSimpleListener hands on. */
    private static class Listener extends MyHttpSimpleListener<TokenResult> {
        TokenResult result;
        HttpError error;
        String errStr;

        @Override
        public void onHttpFinish(TokenResult result) {
            this.result = result;
        }

        @Override
        public void onError(HttpError error, String errStr) {
            this.error = error;
            this.errStr = errStr;
        }
    }

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.initCore();
        IMClientConfig.getInstance().setUsername(USER);
        IMClientConfig.getInstance().setEncryptkey(KEY);
        userHost = UserHostStub.get();
        userHost.addUser(USER, KEY);
        queue = Volley.newRequestQueue(org.robolectric.RuntimeEnvironment.getApplication(), new OkHttpStack());
    }

    @After
    public void tearDown() {
        queue.stop();
    }

    private static HttpActionRequestEx tokenRequest(String opType, int transfersType) throws Exception {
        HttpActionRequestEx request = new HttpActionRequestEx("POST", HOST + "/file/token"
                + (transfersType == 300 ? "?v=2" : ""));
        request.setDataTransfersType(transfersType);
        request.setParamData(new JSONObject().put("opType", opType).put("key", "none"));
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("username", USER);
        request.setHeaderMap(headers);
        return request;
    }

    /** The answer of a request, read by the listener as HttpVolleyMethodImpl hands it on. */
    private Listener send(HttpActionRequestEx request) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        queue.add(new CryptV2Request(1, request.getDataTransfersType(), request, future, future));
        HttpResponse response;
        try {
            response = HttpActionResponse.buildSuccessResponse(request, await(future), false);
        } catch (java.util.concurrent.ExecutionException e) {
            com.android.volley.VolleyError cause = (com.android.volley.VolleyError) e.getCause();
            response = HttpActionResponse.buildErrorResponse(request, cause.toString(), false);
            response.setErrorCode(cause.networkResponse.statusCode);
            response.setErrorMessage(cause.toString());
        }
        Listener listener = new Listener();
        listener.onHttpFinish(response);
        return listener;
    }

    /** Volley answers on the main looper, which the test thread runs. */
    private static <T> T await(Future<T> future) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return future.get(0, TimeUnit.MILLISECONDS);
    }

    /** Job: a JSON request with a plain body; the "code" 200 answer becomes the result. */
    @Test
    public void plainJsonRequestGivesResult() throws Exception {
        Listener listener = send(tokenRequest("0", 100));
        assertNull(listener.error);
        assertEquals(200, listener.result.code);
        assertEquals("MY_SERVER", listener.result.body.type);
    }

    /** Job: the encrypted "v2" body (transfer type 300); the encrypted answer is decoded. */
    @Test
    public void encryptedRequestIsDecoded() throws Exception {
        Listener listener = send(tokenRequest("0", 300));
        assertNull(listener.error);
        assertEquals("MY_SERVER", listener.result.body.type);
        assertTrue(listener.result.body.Token.length() > 0);
    }

    /** A "code" other than 200 and a server error become an HttpError with the server's code. */
    @Test
    public void errorAnswersBecomeHttpError() throws Exception {
        Listener refused = send(tokenRequest("1", 100));
        assertNull(refused.result);
        assertEquals(404, refused.error.getCode());
        assertEquals("no file none", refused.errStr);

        IMClientConfig.getInstance().setEncryptkey("another-key-entirely-xx!");
        Listener failed = send(tokenRequest("0", 300));
        assertNull(failed.result);
        assertEquals(500, failed.error.getCode());
    }

    /** The "resultCode" rules: success, results handed on as data, a full room and other errors. */
    @Test
    public void resultCodeRules() {
        Listener ok = new Listener();
        ok.onHttpFinish("{\"resultCode\":401000,\"body\":{\"type\":\"t\"}}");
        assertEquals("t", ok.result.body.type);

        Listener data = new Listener();
        data.onHttpFinish("{\"resultCode\":400600,\"resultMessage\":\"m\"}");
        assertEquals(400600, data.result.resultCode);

        Listener full = new Listener();
        full.onHttpFinish("{\"resultCode\":300200,\"resultMessage\":\"room full\"}");
        assertEquals(300200, full.error.getCode());
        assertEquals("room full", full.errStr);

        Listener other = new Listener();
        other.onHttpFinish("{\"resultCode\":500100,\"resultMessage\":\"busy\"}");
        assertEquals(500100, other.error.getCode());
        assertNull(other.result);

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
        String cookie = userHost.cookiesSeen.get(before + 1);
        assertTrue(cookie, cookie.contains("stubsession="));
    }

    /** Job: a file sent as multipart form data is stored by the host. */
    @Test
    public void fileUploadIsStored() throws Exception {
        File file = folder.newFile("answer.bin");
        byte[] content = new byte[5000];
        new java.util.Random(7).nextBytes(content);
        Files.write(file.toPath(), content);
        RequestFuture<String> future = RequestFuture.newFuture();
        queue.add(new FileUploadMultipartRequest(HOST + "/file/upload?key=answer-7", future, future, "file", file,
                Collections.singletonMap("token", "t")));
        JSONObject reply = new JSONObject(await(future));
        assertEquals("200", reply.getString("resultcode"));

        try (InputStream in = new URL(HOST + "/file/download/answer-7").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            assertArrayEquals(content, out.toByteArray());
        }
    }
}
