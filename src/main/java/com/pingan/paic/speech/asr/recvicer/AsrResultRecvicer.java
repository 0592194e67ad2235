/*
 * Ties one RabbitMQ consumer to a table of per-session callbacks. Construction connects to the
 * broker, start runs the consumer on its own thread, and stop shuts it down. Callers register a
 * callback for each session id, and the dispatcher looks it up from the consumer thread.
 */
package com.pingan.paic.speech.asr.recvicer;

import com.pingan.paic.speech.asr.rabbitmq.RabbitMQConsumer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AsrResultRecvicer{

	public interface AsrSessionResult {
		public void result(JSONObject json);
	}
	
	
	private Thread worker = new Thread();
	private RabbitMQConsumer consumer;

	private RabbitMQConsumer.ConsumerCallback callback = 
			new AsrResultDispatcher(this);
	/**
	 * Synchronized because registration and the dispatcher's lookups happen on different threads.
	 */
	Map<String, AsrSessionResult> sessionResults = 
			Collections.synchronizedMap(new HashMap<String, AsrSessionResult>());
	
	public AsrResultRecvicer(String mqHost, int mqPort, String mqUser, 
			String mqPass, String exchangeName, String routingKey){
		consumer = new RabbitMQConsumer(mqHost, mqPort, mqUser, mqPass, exchangeName, routingKey, callback);
		worker = new Thread(consumer);
	}
	
	public final void start(){
		worker.start();
	}
	
	public final void stop(){
		consumer.shutdown();
	}

	public final void registerSessionResult(String sessionId, AsrSessionResult asrSessionResult){
		sessionResults.put(sessionId, asrSessionResult);
	}
}
