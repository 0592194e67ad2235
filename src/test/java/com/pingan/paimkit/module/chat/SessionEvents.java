/*
 * Records what a chat session tells its listener so a test can check it afterwards. The four
 * message callbacks (state, delete, receive, send) each append one "kind id state" line to events.
 * A receive also keeps the message object itself in received. Every other callback does nothing.
 * Both lists are copy-on-write because callbacks can come from the kit's threads while the test
 * thread polls has() and reads received.
 */
package com.pingan.paimkit.module.chat;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.SourceMessage;
import com.pingan.paimkit.module.chat.listener.IChatSessionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A chat screen's session listener: what it was told, as "kind id state" lines. */
public class SessionEvents implements IChatSessionListener {
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<BaseChatMessage> received = new CopyOnWriteArrayList<>();

    private void add(String kind, BaseChatMessage message) {
        // A null message gives the line "kind null". Otherwise the line is, for example, "state
        // abc 1" for packet id abc in state 1, which is the exact text tests pass to has().
        events.add(kind + " " + (message == null ? null : message.getMsgPacketId() + " " + message.getMsgState()));
    }

    /**
     * Matches a whole line only, so callers must build the same "kind id state" text, with single
     * spaces.
     */
    public boolean has(String line) {
        return events.contains(line);
    }

    @Override
    public void onStateUpdate(BaseChatMessage chatMessage) {
        add("state", chatMessage);
    }

    @Override
    public void onDeleteUpdate(BaseChatMessage chatMessage) {
        add("delete", chatMessage);
    }

    @Override
    public void onReceiveUpdate(BaseChatMessage chatMessage) {
        add("receive", chatMessage);
        received.add(chatMessage);
    }

    @Override
    public void onSendUpdate(BaseChatMessage chatMessage) {
        add("send", chatMessage);
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onCancelPopupView() {
    }

    @Override
    public void onDeleteUpdate(int infactCount) {
    }

    @Override
    public void onChatMessageNotice(ChatMessageNotice messageNotice) {
    }

    @Override
    public void onReplyMsgUpdate(SourceMessage sourceMessage) {
    }

    @Override
    public void onRecallVoiceMsg() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onHidePublicCommandTipView() {
    }

    @Override
    public void onMsgRecall(BaseChatMessage chatMessageNotice) {
    }
}
