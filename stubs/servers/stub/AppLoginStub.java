/*
 * Stand-in for the app's own sign-in and upgrade endpoints (manager.LoginHttpManager,
 * upgrade.http.UpgradeHttpManager, the APK download of UpgradeAppManager). On the login host
 * (login.im.example): the SMS code, code login, account login, register, code check and forgotten
 * password; on the user host (user.im.example): password state, set password (coded, transfer
 * type 300), the version check and the APK files. State lives in memory: the accounts (phone,
 * password MD5, company), the code last sent to each phone with its wrong tries, and the published
 * release. No SMS goes out: the code comes back in the answer (smsValidCode), as the app's stg
 * login reads it. A sign-in hands out a session through LoginHostStub, which the IM stand-ins
 * accept.
 */
package stub;

import com.pingan.aiinterview.BuildConfig;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AppLoginStub {
    /** Wrong codes after which the code is dropped. */
    public static final int MAX_WRONG_CODES = 5;

    private static AppLoginStub instance;

    /** A phone number's account. */
    public static final class Account {
        public final String phone;
        public volatile String passwordMd5;
        public volatile String companyName;

        Account(String phone) {
            this.phone = phone;
        }

        /** The IM user name of the account: the digits of its number. */
        public String username() {
            return phone.replaceAll("\\D", "");
        }
    }

    private static final class Code {
        final String value;
        int wrong;

        Code(String value) {
            this.value = value;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** The published release: version, its upgrade status ("1" forced), prompt, oldest version still served and the numbers forced anyway. */
    private volatile JSONObject baseVersion;
    private volatile String minVersion;
    private final Map<String, byte[]> apks = new ConcurrentHashMap<>();

    /** The stand-in, on both hosts from the first call on; the app's own version is the published one. */
    public static synchronized AppLoginStub get() throws IOException {
        if (instance == null) {
            instance = new AppLoginStub();
            HttpStub login = HttpStub.on(LoginHostStub.PORT, false);
            LoginHostStub.get();
            login.route(LoginHostStub.HOST, "/login/getOtpCode", e -> instance.answer(e, instance::otpCode));
            login.route(LoginHostStub.HOST, "/login/otp", e -> instance.answer(e, instance::codeLogin));
            login.route(LoginHostStub.HOST, "/login/otpLogin", e -> instance.answer(e, instance::codeLogin));
            login.route(LoginHostStub.HOST, "/login/account", e -> instance.answer(e, instance::accountLogin));
            login.route(LoginHostStub.HOST, "/login/otpRegister", e -> instance.answer(e, instance::register));
            login.route(LoginHostStub.HOST, "/login/validateCode", e -> instance.answer(e, instance::validateCode));
            login.route(LoginHostStub.HOST, "/login/forgetPassword", e -> instance.answer(e, instance::forgetPassword));
            UserHostStub user = UserHostStub.get();
            user.route("/login/passwordState", e -> instance.answer(e, instance::passwordState));
            user.route("/login/setPassword", e -> user.replyJson(e, instance.setPassword(user.readJson(e))));
            user.route("/app/upgrade", e -> instance.answer(e, r -> instance.upgrade()));
            user.route("/app/download/", instance::download);
            instance.publish(BuildConfig.VERSION_NAME, "0", null, null, null, new byte[0]);
        }
        return instance;
    }

    /** The account of this number (area code and number, as the app sends them), made when new. */
    public Account addAccount(String phone) {
        return accounts.computeIfAbsent(phone, Account::new);
    }

    public Account account(String phone) {
        return accounts.get(phone);
    }

    /** The code that was last sent to this number and is still good, or null (what the phone got by SMS). */
    public String codeSentTo(String phone) {
        Code code = codes.get(phone);
        return code == null ? null : code.value;
    }

    /** Publishes a release: the version check answers it, and its APK is served (none yet when null). */
    public synchronized void publish(String version, String updateStatus, String prompt, String specialVersion,
                                     String minVersion, byte[] apk) {
        try {
            String name = "pamo" + version + ".apk";
            if (apk == null) {
                apks.remove(name);
            } else {
                apks.put(name, apk);
            }
            baseVersion = new JSONObject().put("version", version).put("updateStatus", updateStatus)
                    .put("updateUrl", "http://" + UserHostStub.HOST + "/app/download/" + name)
                    .put("property", prompt == null ? "" : prompt).put("specialVersion", specialVersion == null ? "" : specialVersion);
            this.minVersion = minVersion;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- answers ----------------------------------------------------------------------------

    private interface Call {
        JSONObject answer(JSONObject request) throws Exception;
    }

    /** Reads a JSON or form body, answers the call's JSON. */
    private void answer(HttpExchange exchange, Call call) throws IOException {
        try {
            String body = new String(HttpStub.body(exchange), StandardCharsets.UTF_8);
            JSONObject request = new JSONObject();
            if (body.trim().startsWith("{")) {
                request = new JSONObject(body);
            } else {
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].length() > 0) {
                        request.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
            }
            HttpStub.reply(exchange, 200, "application/json", call.answer(request).toString());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static JSONObject result(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    /** A number is "+", an area code and the number; a Chinese mobile number has 11 digits from 1. */
    private static boolean validPhone(String phone) {
        return phone.startsWith("+86") ? phone.matches("\\+861\\d{10}") : phone.matches("\\+\\d{1,4}\\d{5,14}");
    }

    private JSONObject otpCode(JSONObject request) throws Exception {
        String phone = request.optString("mobilephone");
        if (!validPhone(phone)) {
            return result(608, "the number does not fit its area code");
        }
        boolean register = "2".equals(request.optString("smsType"));
        if (register == accounts.containsKey(phone)) {
            return register ? result(606, "the number is registered already") : result(605, "no account for the number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new Code(code));
        return result(200, "sent").put("body", new JSONObject().put("username", phone).put("smsValidCode", code));
    }

    /** 0 when the code is the one sent to the number (used up when use is set), else the error code. */
    private synchronized int checkCode(String phone, String value, boolean use) {
        Code code = codes.get(phone);
        if (code == null) {
            return 623;
        }
        if (!code.value.equals(value)) {
            if (++code.wrong >= MAX_WRONG_CODES) {
                codes.remove(phone);
                return 624;
            }
            return 622;
        }
        if (use) {
            codes.remove(phone);
        }
        return 0;
    }

    private JSONObject codeLogin(JSONObject request) throws Exception {
        String phone = request.optString("mobilephone");
        int error = checkCode(phone, request.optString("smsValidCode"), true);
        if (error != 0) {
            return result(error, "the code does not hold");
        }
        Account account = accounts.get(phone);
        return account == null ? result(605, "no account for the number") : session(account);
    }

    private JSONObject accountLogin(JSONObject request) throws Exception {
        Account account = accounts.get(request.optString("mobilephone"));
        if (account == null) {
            return result(605, "no account for the number");
        }
        if (account.passwordMd5 == null || !account.passwordMd5.equalsIgnoreCase(request.optString("password"))) {
            return result(617, "wrong password");
        }
        return session(account);
    }

    private JSONObject register(JSONObject request) throws Exception {
        String phone = request.optString("mobilephone");
        int error = checkCode(phone, request.optString("smsValidCode"), true);
        if (error != 0) {
            return result(error, "the code does not hold");
        }
        if (accounts.containsKey(phone)) {
            return result(606, "the number is registered already");
        }
        Account account = addAccount(phone);
        account.passwordMd5 = request.optString("password", null);
        account.companyName = request.optString("companyName", null);
        return session(account);
    }

    private JSONObject validateCode(JSONObject request) throws Exception {
        int error = checkCode(request.optString("mobilephone"), request.optString("smsValidCode"), false);
        return error != 0 ? result(error, "the code does not hold") : result(200, "ok");
    }

    private JSONObject forgetPassword(JSONObject request) throws Exception {
        String phone = request.optString("mobilephone");
        Account account = accounts.get(phone);
        if (account == null) {
            return result(605, "no account for the number");
        }
        int error = checkCode(phone, request.optString("smsValidCode"), true);
        if (error != 0) {
            return result(error, "the code does not hold");
        }
        account.passwordMd5 = request.optString("password");
        return result(200, "ok");
    }

    /** The signed-in user's account, when the request carries the user's current session. */
    private Account signedIn(JSONObject request) throws IOException {
        String username = LoginHostStub.get().userOf(request.optString("accesstoken"));
        for (Account account : accounts.values()) {
            if (account.username().equals(username) && username.equals(request.optString("username"))) {
                return account;
            }
        }
        return null;
    }

    /** setPwdCode 1: the account has a password, 0: none. */
    private JSONObject passwordState(JSONObject request) throws Exception {
        Account account = accounts.get(request.optString("mobilephone"));
        if (account == null) {
            return result(605, "no account for the number");
        }
        return result(200, "ok").put("body", new JSONObject().put("setPwdCode", account.passwordMd5 == null ? 0 : 1));
    }

    private JSONObject setPassword(JSONObject request) throws Exception {
        Account account = signedIn(request);
        if (account == null || !account.phone.equals(request.optString("mobilephone"))) {
            return result(603, "the session has ended");
        }
        account.passwordMd5 = request.optString("password");
        return result(200, "ok").put("body", new JSONObject().put("setPwdCode", 1));
    }

    private JSONObject session(Account account) throws Exception {
        LoginHostStub.Session session = LoginHostStub.get().login(account.username());
        return result(200, "ok").put("body", new JSONObject().put("username", session.username)
                .put("accesstoken", session.accessToken).put("loginsession", session.loginSession)
                .put("encryptkey", session.encryptKey).put("ticket", session.ticket)
                .put("random", Long.toString(random.nextLong() & Long.MAX_VALUE)).put("pull", false)
                .put("systs", System.currentTimeMillis()).put("mapOfv", new JSONObject()));
    }

    private synchronized JSONObject upgrade() throws Exception {
        JSONObject body = new JSONObject().put("baseVersion", new JSONObject(baseVersion.toString()));
        if (minVersion != null) {
            body.put("minVersion", new JSONObject().put("version", minVersion));
        }
        return result(200, "ok").put("body", body);
    }

    private void download(HttpExchange exchange) throws IOException {
        byte[] apk = apks.get(exchange.getRequestURI().getPath().substring("/app/download/".length()));
        if (apk == null) {
            HttpStub.reply(exchange, 404, "text/plain", "no such release");
        } else {
            HttpStub.reply(exchange, 200, "application/vnd.android.package-archive", apk);
        }
    }
}
