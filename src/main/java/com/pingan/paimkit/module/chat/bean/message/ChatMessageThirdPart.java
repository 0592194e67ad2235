/*
 * Holds three strings: the shown text, the carried command and an extra content. encode() writes
 * them under msgContent, mCommand and mExtContent beside the base class's fields. decode()
 * restores all three after the base fields, and getShowContent() returns only the text.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message pushed by a third-party system, content type 19: its text, the command it carries and
 * an extra content.
 */
public class ChatMessageThirdPart extends BaseChatMessage {

    private static final long serialVersionUID = 1L;
    private static final String JSON_MSGCONTENT = "msgContent";
    private static final String JSON_COMMAND = "mCommand";
    private static final String JSON_EXTCONTENT = "mExtContent";
    private String msgContent;
    private String mCommand;
    private String mExtContent;

    public ChatMessageThirdPart() {
        super(19);
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getmCommand() {
        return mCommand;
    }

    public void setmCommand(String mCommand) {
        this.mCommand = mCommand;
    }

    public String getmExtContent() {
        return mExtContent;
    }

    public void setmExtContent(String mExtContent) {
        this.mExtContent = mExtContent;
    }

    @Override
    public String encode() {
        try {
            JSONObject jsonObject = new JSONObject(super.encode());
            // Any of the three put calls with a null value drops its key instead of writing it.
            jsonObject.put(JSON_MSGCONTENT, getMsgContent());
            jsonObject.put(JSON_COMMAND, getmCommand());
            jsonObject.put(JSON_EXTCONTENT, getmExtContent());
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void decode(String json) {
        super.decode(json);
        try {
            // Each field is read with optString, so a missing key comes back as "", including one
            // dropped at encode because it was null. For example, a message with only msgContent
            // "hi" decodes with command "" and extra content "". Malformed JSON leaves all three
            // unchanged, though the base decode has already run.
            JSONObject jsonObject = new JSONObject(json);
            setMsgContent(jsonObject.optString(JSON_MSGCONTENT));
            setmCommand(jsonObject.optString(JSON_COMMAND));
            setmExtContent(jsonObject.optString(JSON_EXTCONTENT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getShowContent() {
        return getMsgContent();
    }
}
