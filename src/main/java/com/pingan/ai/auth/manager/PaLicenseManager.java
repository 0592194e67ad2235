package com.pingan.ai.auth.manager;

import android.content.Context;
import android.provider.Settings;

import com.pingan.ai.auth.common.Constants;
import com.pingan.ai.auth.encrypt.PaBlendCryptManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Activates the face SDK's device licence with the licence server. The request carries the device
 * fingerprint, appKey and package name, hybrid-encrypted by PaBlendCryptManager. The answer is
 * decrypted with the client's key and accepted only when it names this app, package and device and
 * has not expired. Face detection runs only while such a licence is held.
 */
public class PaLicenseManager {
    // Error types passed to InitListener.onInitFailed.
    private static final int ERROR_NETWORK = 1;  // the licence server gave no answer
    private static final int ERROR_REFUSED = 2;  // the server refused to license the device
    private static final int ERROR_INVALID = 3;  // the answer could not be decrypted or verified
    private static final int ERROR_EXPIRED = 4;  // the licence has expired

    private static volatile PaLicenseManager instance;

    // Expiry of the verified licence in milliseconds, 0 while none is held.
    private volatile long expireTime;

    public interface InitListener {
        void onInitSuccess(String result);

        void onInitFailed(int errorType);
    }

    private PaLicenseManager() {
    }

    public static PaLicenseManager getInstance() {
        if (instance == null) {
            synchronized (PaLicenseManager.class) {
                if (instance == null) {
                    instance = new PaLicenseManager();
                }
            }
        }
        return instance;
    }

    public PaLicenseManager setURL(String url) {
        Constants.REQUEST_URL = url;
        return this;
    }

    public PaLicenseManager setAppId(String appId) {
        Constants.APP_ID = appId;
        return this;
    }

    public PaLicenseManager setAppKey(String appKey) {
        Constants.APP_KEY = appKey;
        return this;
    }

    /**
     * True while a verified licence is held and has not expired.
     */
    public boolean isAuthorized() {
        return expireTime > System.currentTimeMillis();
    }

    /**
     * Asks the licence server for this device's licence and reports the result to the listener on
     * the calling thread. It blocks on the network, so it must not run on the main thread. A
     * licence held before is dropped first.
     */
    public void initAuthority(Context context, InitListener listener) {
        expireTime = 0;
        String deviceId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        String packageName = context.getPackageName();
        PaBlendCryptManager crypt = PaBlendCryptManager.getInstance(context);
        String answer;
        try {
            JSONObject request = new JSONObject();
            request.put("appId", Constants.APP_ID);
            request.put("authInfo", crypt.bledEncrypt(deviceId, Constants.APP_KEY, packageName));
            answer = post(Constants.REQUEST_URL + Constants.API_METHOD, request.toString());
        } catch (Exception e) {
            listener.onInitFailed(ERROR_NETWORK);
            return;
        }
        String content;
        long expire;
        try {
            JSONObject json = new JSONObject(answer);
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("code", -1) != 0 || data == null) {
                listener.onInitFailed(ERROR_REFUSED);
                return;
            }
            content = crypt.bledDecrypt(data.getString("encrypt_aes_key"), data.getString("encrypt_aes_content"));
            JSONObject licence = new JSONObject(content);
            if (!licence.getString("appId").equals(Constants.APP_ID)
                    || !licence.getString("packageName").equals(packageName)
                    || !licence.getString("deviceId").equals(deviceId)) {
                listener.onInitFailed(ERROR_INVALID);
                return;
            }
            expire = licence.getLong("expireTime");
        } catch (Exception e) {
            listener.onInitFailed(ERROR_INVALID);
            return;
        }
        if (expire <= System.currentTimeMillis()) {
            listener.onInitFailed(ERROR_EXPIRED);
            return;
        }
        expireTime = expire;
        listener.onInitSuccess(content);
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("licence server answered HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return new String(answer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
