/*
 * Routes each consumed message to the session callback registered under its msgBody.extNumber
 * value. A message whose extNumber matches no registered String key is dropped.
 */
package com.pingan.paic.speech.asr.recvicer;

import com.pingan.paic.speech.asr.rabbitmq.RabbitMQConsumer;

import org.json.JSONObject;

final class AsrResultDispatcher implements RabbitMQConsumer.ConsumerCallback {
	final AsrResultRecvicer owner;
	AsrResultDispatcher(AsrResultRecvicer that) {
		owner = that;
	}

	@Override
	public final void consumer(JSONObject json) {
		JSONObject msgBodyJson = json.optJSONObject("msgBody");
		Object sessionId = msgBodyJson.opt("extNumber");
		AsrResultRecvicer.AsrSessionResult result = owner.sessionResults.get(sessionId);
		if(result != null){
			result.result(json);
		}
	}
}
