/*
 * Fills the order-committed life insurance body of a chat message. The body element text is parsed
 * as JSON, and its content, type and usernames strings are copied across.
 */
package com.pingan.core.im.parser.convert.bodybuilder.common;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.chat.LifeInsuranceOrderCommittedBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeInsuranceOrderCommittedBodyBuilder extends BodyBuilder {

	private static final String TYPE = "type";
	private static final String USERNAMES = "usernames";
	private static final String CONTENT = "content";
	
	@Override
	public void initializeMessageBodyBuilder(ChatMessage.Builder pbMessageBuilder,
			PAPacket packet) {
		
		String bodyText = bodyElementText(packet);
		JSONObject bodyJson;
		// getString throws JSONException when a key is absent, so all three keys are required. Any
		// such failure is only printed: the body field stays unset and the rest of the message is
		// still built.
		try {
			bodyJson = new JSONObject(bodyText);
			pbMessageBuilder.life_insurance_order_committed_body(new LifeInsuranceOrderCommittedBody.Builder()
			                                                .content(bodyJson.getString(CONTENT))
			                                                .type(bodyJson.getString(TYPE))
			                                                .usernames(bodyJson.getString(USERNAMES))
				                                            .build());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
}
