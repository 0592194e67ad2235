/*
 * Stand-in for the AI interview backend (PAConfig AIInterviewHost, http://interview-api-stg.example),
 * every call of the app's AIInterviewHttpManager, at the paths its settings name
 * (src/main/assets/paconfig/stg.properties). Each call POSTs a JSON body; the answers come from the
 * state kept here: the candidates by phone number, the spoken prompts, the intro video's address,
 * the object-storage bucket and the upload tokens handed out, and what the app submits (face
 * comparison results, identity failures, face properties, answer videos). An answer video is taken
 * only when its key names an object in the storage stand-in (IobsStub). State lives in memory.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AIBackendStub {
    public static final String HOST = "interview-api-stg.example";
    public static final int PORT = 80;
    /** Where the storage stand-in is reached: the app's IOBS_HOST, over HTTPS. */
    public static final String IOBS_HOST = "iobs.example";

    private static AIBackendStub instance;

    /** Candidates' profiles ("data" of the user query), by login phone number. */
    public final Map<String, JSONObject> candidates = new ConcurrentHashMap<>();
    /** The spoken prompts, {"code","reminder"} each, in order. */
    public final List<JSONObject> reminders = new CopyOnWriteArrayList<>();
    /** The phrases that end an answer, for the end-of-answer check. */
    public final Set<String> closingPhrases = ConcurrentHashMap.newKeySet();
    public volatile String videoUrl = "";
    public volatile String bucket = "ai-interview";
    /** The upload tokens handed out. */
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** What the app submitted, by interview id: "compareResult", "failReason" (list), "property", "videos" (question to key). */
    public final Map<String, JSONObject> interviews = new ConcurrentHashMap<>();
    /** The path of each request answered, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private AIBackendStub() {
        closingPhrases.addAll(Arrays.asList("回答完毕", "我说完了", "完毕"));
    }

    /** The stand-in, with the storage it checks uploads against, listening from the first call on. */
    public static synchronized AIBackendStub get() throws IOException {
        if (instance == null) {
            instance = new AIBackendStub();
            Properties settings = new Properties();
            try (Reader in = new InputStreamReader(Files.newInputStream(
                    Paths.get("src/main/assets/paconfig/stg.properties")), StandardCharsets.UTF_8)) {
                settings.load(in);
            }
            HttpStub http = HttpStub.on(PORT, false);
            Call[] calls = {instance::userInfo, instance::allReminders, instance::judgeEnd, instance::remindersByCondition,
                    instance::identityFailReason, instance::faceCompareResult, instance::faceProperty,
                    instance::videoInfo, instance::iobsSettings, instance::video};
            String[] keys = {"ai_query_user_info", "ai_query_all_remind_words", "ai_query_judge_end",
                    "ai_query_reminder_by_condition", "ai_submit_identity_fail_reason", "ai_submit_face_compare_result",
                    "ai_submit_face_property", "ai_get_video_info", "ai_get_iobs_settings", "ai_submit_video"};
            for (int i = 0; i < calls.length; i++) {
                Call call = calls[i];
                http.route(HOST, settings.getProperty(keys[i]), exchange -> instance.answer(exchange, call));
            }
            IobsStub.start(443, true, IOBS_HOST);
        }
        return instance;
    }

    /** Adds or replaces a candidate, found by the phone number the app logs in with. */
    public void putCandidate(String phone, String name, String certId, String isMainland) {
        try {
            candidates.put(phone, new JSONObject().put("name", name).put("certId", certId).put("isMainland", isMainland)
                    .put("mobilePhone", phone));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds or replaces the prompt under this code. */
    public void putReminder(String code, String text) {
        reminders.removeIf(r -> r.optString("code").equals(code));
        try {
            reminders.add(new JSONObject().put("code", code).put("reminder", text));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** What the app submitted for this interview (empty when nothing). */
    public JSONObject interview(String id) {
        return interviews.computeIfAbsent(id, k -> new JSONObject());
    }

    private interface Call {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    private void answer(HttpExchange exchange, Call call) throws IOException {
        String body = new String(HttpStub.body(exchange), StandardCharsets.UTF_8);
        try {
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            requests.add(exchange.getRequestURI().getPath());
            HttpStub.reply(exchange, 200, "application/json", call.answer(request).toString());
        } catch (JSONException e) {
            HttpStub.reply(exchange, 400, "application/json", "{\"success\":false,\"message\":\"not JSON\"}");
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true).put("code", 200);
    }

    private static JSONObject refused(String message) throws JSONException {
        return new JSONObject().put("success", false).put("code", 400).put("message", message);
    }

    private JSONObject userInfo(JSONObject request) throws JSONException {
        JSONObject candidate = candidates.get(request.optString("mobilePhone"));
        return candidate == null ? refused("no candidate with this phone") : ok().put("data", candidate);
    }

    private JSONObject allReminders(JSONObject request) throws JSONException {
        return ok().put("content", new JSONArray(reminders));
    }

    /** An answer is over when its text (the "result" of a recognition answer, or the text) ends with a closing phrase. */
    private JSONObject judgeEnd(JSONObject request) throws JSONException {
        String text = request.optString("content");
        if (text.startsWith("{")) {
            text = new JSONObject(text).optString("result");
        }
        text = text.replaceAll("[\\p{P}\\s]+$", "");
        boolean over = false;
        for (String phrase : closingPhrases) {
            over |= !phrase.isEmpty() && text.endsWith(phrase);
        }
        return ok().put("content", new JSONObject().put("isOver", over ? "TRUE" : "FALSE"));
    }

    /** The prompts whose code starts with param1 and whose text holds param2 (an empty condition holds for all). */
    private JSONObject remindersByCondition(JSONObject request) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject reminder : reminders) {
            if (reminder.optString("code").toUpperCase().startsWith(request.optString("param1").toUpperCase())
                    && reminder.optString("reminder").contains(request.optString("param2"))) {
                found.put(reminder);
            }
        }
        return ok().put("content", found);
    }

    private JSONObject identityFailReason(JSONObject request) throws JSONException {
        String id = request.optString("videoIntId");
        if (id.isEmpty() || request.optString("failReason").isEmpty()) {
            return refused("no interview or reason");
        }
        JSONObject interview = interview(id);
        synchronized (interview) {
            interview.append("failReason", request.getString("failReason"));
        }
        return ok();
    }

    private JSONObject faceCompareResult(JSONObject request) throws JSONException {
        String id = request.optString("videoIntId");
        String result = request.optString("compareResult");
        if (id.isEmpty() || !(result.equals("0") || result.equals("1"))) {
            return refused("no interview or result");
        }
        interview(id).put("compareResult", result);
        return ok();
    }

    private JSONObject faceProperty(JSONObject request) throws JSONException {
        String id = request.optString("videoIntId");
        if (id.isEmpty()) {
            return refused("no interview");
        }
        JSONObject property = new JSONObject(request.toString());
        property.remove("videoIntId");
        interview(id).put("property", property);
        return ok();
    }

    private JSONObject videoInfo(JSONObject request) throws JSONException {
        return ok().put("body", new JSONObject().put("videoUrl", videoUrl));
    }

    private JSONObject iobsSettings(JSONObject request) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return ok().put("data", new JSONObject().put("token", token).put("bucket", bucket));
    }

    /** Takes the answer video's key when the storage holds that object: responseCode 10001, else 10002. */
    private JSONObject video(JSONObject request) throws JSONException {
        String id = request.optString("videoIntId");
        String question = request.optString("questionId");
        String key = request.optString("fileKey");
        if (id.isEmpty() || question.isEmpty() || key.isEmpty() || IobsStub.object(bucket, key) == null) {
            return refused("no such interview, question or stored video").put("responseCode", "10002");
        }
        JSONObject interview = interview(id);
        synchronized (interview) {
            if (!interview.has("videos")) {
                interview.put("videos", new JSONObject());
            }
            interview.getJSONObject("videos").put(question, key);
        }
        return ok().put("responseCode", "10001");
    }

    /** Clears what the app submitted and the candidates, for a test that starts from nothing. */
    public void reset() {
        candidates.clear();
        interviews.clear();
        tokens.clear();
        reminders.clear();
        requests.clear();
        videoUrl = "";
    }
}
