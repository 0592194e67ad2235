/*
 * Fills the life insurance advanced body of a chat message. It parses the body element text as a
 * JSON object and copies its content, type and usernames strings.
 */
package com.pingan.core.im.parser.convert.bodybuilder.common;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.chat.LifeInsuranceAdvancedBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeInsuranceAdvancedBodyBuilder extends BodyBuilder {

	private static final String TYPE = "type";
	private static final String USERNAMES = "usernames";
	private static final String CONTENT = "content";
	
	@Override
	public void initializeMessageBodyBuilder(ChatMessage.Builder pbMessageBuilder,
			PAPacket packet) {
		String bodyText = bodyElementText(packet);
		JSONObject bodyJson;
		// Bad JSON text, or any of the three keys missing, raises JSONException. The exception is
		// printed and swallowed, so the message is still built, with this body left unset.
		try {
			bodyJson = new JSONObject(bodyText);
			pbMessageBuilder.life_insurance_advanced_body(new LifeInsuranceAdvancedBody.Builder()
			                                                .content(bodyJson.getString(CONTENT))
			                                                .type(bodyJson.getString(TYPE))
			                                                .usernames(bodyJson.getString(USERNAMES))
				                                            .build());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
}
