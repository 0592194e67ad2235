/*
 * Applies result messages from the receiver to an AsrSession. A message whose type contains
 * "_msgCallInfo" is a control message: a session id containing "start" clears ended, and any other
 * id sets it. Every other message appends its speechText to both resultText and partialText under
 * the session lock.
 */
package com.pingan.paic.speech.asr.session;

import com.pingan.paic.speech.asr.recvicer.AsrResultRecvicer;

import org.json.JSONObject;

final class SessionResultCallback implements AsrResultRecvicer.AsrSessionResult {

	final AsrSession session;
	
	SessionResultCallback(AsrSession session) {
		this.session = session;
	}
	
	@Override
	public final void result(JSONObject json) {
		JSONObject head = json.optJSONObject("msgHead");
		JSONObject body = json.optJSONObject("msgBody");
		String type = head.optString("m_strMsgType");
		if (type.contains("_msgCallInfo")) {
			String sessionId = head.optString("m_strSessionId");
			if (sessionId.contains("start")) {
				session.ended = false;
			} else if (sessionId.contains("")) {
				session.ended = true;
			}
		} else {
			String speechText = body.optString("speechText");
			String segTime = body.optString("segTime");
			session.lock.lock();
			session.resultText += speechText;
			session.partialText += speechText;
			new StringBuilder().append(segTime).append(segTime);
			session.lock.unlock();
		}
	}
	
}
