/*
 * Runs the HTTP layer against a stub user host under Robolectric. It covers synchronous and
 * asynchronous token requests through HttpBasicMethod, token caching in PATokenManager, and a file
 * upload followed by a download of the same file. setUp stores user "100" with one session key in
 * both the client config and the stub host, so encrypted requests work only while the two keys
 * match. The stub's cookiesSeen list is the state the tests share, and they treat each entry in it
 * as one request the host received. Asynchronous results come back on other threads through a
 * one-slot blocking queue.
 */
package com.pingan.core.im.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pingan.core.im.AppGlobal;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.download.HttpDownloadResponse;
import com.pingan.core.im.http.download.HttpFileDownloadRequest;
import com.pingan.core.im.http.upload.HttpFileUploadRequest;
import com.pingan.core.im.http.upload.HttpUploadResponse;
import com.pingan.core.im.support.CoreTestSupport;
import com.pingan.core.im.utils.PATokenManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.UserHostStub;

@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    /**
     * Every direct request in this class posts to this address, always with the body that
     * uploadTokenRequest builds.
     */
    private static final String TOKEN_URL = "http://user.im.example/file/token";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private UserHostStub userHost;

    /** A logged-in user with the session's encryption key, as the login stores them. */
    @Before
    public void setUp() throws Exception {
        // The returned context is needed later by the upload and download requests and for
        // clearing their shared preferences.
        context = CoreTestSupport.initCore();
        IMClientConfig.getInstance().setUsername("100");
        // This key must equal the one given to the stub host below; the wrong-key test changes
        // only this client-side copy.
        IMClientConfig.getInstance().setEncryptkey("session-key-of-user-100!");
        userHost = UserHostStub.get();
        userHost.addUser("100", "session-key-of-user-100!");
    }

    /**
     * Builds a new object on every call, so no two requests share one body instance.
     */
    private static HttpJSONObject uploadTokenRequest() {
        HttpJSONObject body = new HttpJSONObject();
        body.put("opType", "0");
        body.put("filetype", "0");
        return body;
    }

    /** Job: sync and async requests, plain (100) and encrypted (300), keep the host's cookie. */
    @Test
    public void requestsPlainAndEncryptedKeepCookies() throws Exception {
        // With the stored cookie cleared, the first request below goes out without the stub's
        // session cookie, and the cookie assertions at the end depend on that.
        AppGlobal.getInstance().resetHttpCookie();
        HttpBasicMethod http = HttpBasicMethod.Factory.create();
        // Earlier tests in the same run may already have added entries, so this test reads only
        // from this index onward.
        int before = userHost.cookiesSeen.size();

        HttpResponse plain = http.sendSyncHttpRequest("POST", TOKEN_URL, new HashMap<String, Object>(), 100, 100, uploadTokenRequest());
        assertEquals(200, new JSONObject(http.getResponseString(plain)).getInt("code"));

        // The encrypted reply is read through getResponseJSONObject and its nested body object,
        // not by parsing the raw string as the plain reply is.
        HttpResponse encrypted = http.sendSyncHttpRequest("POST", TOKEN_URL, new HashMap<String, Object>(), 200, 300, uploadTokenRequest());
        assertEquals("MY_SERVER", http.getResponseJSONObject(encrypted).getJSONObject("body").getString("type"));

        // One slot is enough for the single expected callback. If poll times out it returns null,
        // and reading the response data below then fails with a NullPointerException.
        BlockingQueue<HttpResponse> done = new ArrayBlockingQueue<>(1);
        http.sendAsyncHttpRequest("POST", TOKEN_URL, new HashMap<String, Object>(), done::add, 100, 300, uploadTokenRequest(), null);
        HttpResponse async = done.poll(20, TimeUnit.SECONDS);
        assertEquals(200, new JSONObject(((HttpActionResponse) async).getResponseData().toString()).getInt("code"));

        // For example, with before = 4, entry 4 is the plain request, sent with no stubsession
        // cookie. Entry 5 is the encrypted request, which must carry the cookie set by the first
        // reply. Entry 6, the async request, must send that same cookie again.
        String first = userHost.cookiesSeen.get(before);
        String cookie = userHost.cookiesSeen.get(before + 1);
        assertTrue(first + " / " + cookie, !first.contains("stubsession=") && cookie.contains("stubsession="));
        assertEquals(cookie, userHost.cookiesSeen.get(before + 2));
    }

    /** An encrypted body sent with another key than the server's is not understood. */
    @Test
    public void encryptedRequestWithWrongKeyFails() {
        // The stub still holds the original key for user 100, so it can't read a body encrypted
        // with this one.
        IMClientConfig.getInstance().setEncryptkey("another-key-entirely-xx!");
        HttpBasicMethod http = HttpBasicMethod.Factory.create();
        HttpResponse response = http.sendSyncHttpRequest("POST", TOKEN_URL, new HashMap<String, Object>(), 100, 300, uploadTokenRequest());
        // The failure shows both as the failed state code and as null response data.
        assertEquals(HttpResponse.STATE_FAILED, response.getStateCode());
        assertNull(http.getResponseData(response));
    }

    /** Job: PATokenManager fetches an upload token once and serves it from its cache after. */
    @Test
    public void tokenIsFetchedAndCached() throws Exception {
        PATokenManager tokens = PATokenManager.getInstance();
        PATokenManager.Token token = tokens.getTokenByIQ("0", true, "3", "1", null, null);
        // The count is taken after the first fetch. The second call must add no entry to the list,
        // and assertSame requires the very same Token object, not just an equal one.
        int requests = userHost.cookiesSeen.size();

        assertNotNull(token.getToken());
        assertSame(token, tokens.getTokenByIQ("0", true, "3", "1", null, null));
        assertEquals(requests, userHost.cookiesSeen.size());
    }

    /**
     * Attaches a listener that fills a one-slot queue, hands the request to HttpConnector, and
     * waits up to 30 seconds. The result is null on timeout. A response of another type fails with
     * a ClassCastException where the caller assigns it.
     */
    private static <T extends HttpResponse> T send(HttpRequest request) throws Exception {
        BlockingQueue<HttpResponse> done = new ArrayBlockingQueue<>(1);
        request.setHttpListener(done::add);
        HttpConnector.sendHttpRequest(request);
        @SuppressWarnings("unchecked")
        T response = (T) done.poll(30, TimeUnit.SECONDS);
        return response;
    }

    /** Job: a file uploaded with its token comes back byte for byte from the download. */
    @Test
    public void uploadedFileDownloadsByteForByte() throws Exception {
        byte[] content = new byte[50000];
        // The fixed seed makes the 50000 bytes the same on every run.
        new Random(7).nextBytes(content);
        // The .amr name matters: the assertion below requires the returned download URL to keep
        // that extension.
        File file = folder.newFile("voice.amr");
        Files.write(file.toPath(), content);

        HttpUploadResponse uploaded = send(new HttpFileUploadRequest(context, file.getPath(), "0", PATokenManager.getInstance()));
        // The response's toString is the failure message, so a failed upload shows its details.
        assertEquals(uploaded.toString(), 200, uploaded.getStateCode());
        assertTrue(uploaded.getDownloadUrl(), uploaded.getDownloadUrl().endsWith(".amr"));

        // Forget the local copy that the upload remembered, so the download goes to the server.
        context.getSharedPreferences("download_file_save", Context.MODE_PRIVATE).edit().clear().commit();
        // A separate folder keeps the downloaded copy apart from the uploaded source file.
        File downloads = folder.newFolder("downloads");
        HttpDownloadResponse downloaded = send(new HttpFileDownloadRequest(context, uploaded.getDownloadUrl(),
                downloads.getPath(), PATokenManager.getInstance()));

        assertEquals(200, downloaded.getStateCode());
        assertArrayEquals(content, Files.readAllBytes(new File(downloaded.getFilePath()).toPath()));
    }

    /** A file the server doesn't hold gets no download token, and the download fails. */
    @Test
    public void downloadOfUnknownFileFails() throws Exception {
        // This name was never uploaded, so the download has no file to fetch.
        HttpDownloadResponse downloaded = send(new HttpFileDownloadRequest(context, "no-such-file.amr",
                folder.newFolder("d").getPath(), PATokenManager.getInstance()));
        assertEquals(HttpResponse.STATE_FAILED, downloaded.getStateCode());
    }
}
