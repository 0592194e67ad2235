/*
 * Runs as a thread that subscribes through a QueueingConsumer and blocks for each delivery. It
 * decodes each body as UTF-8 JSON, hands it to the callback and then acknowledges it. A shutdown
 * signal while still running reopens the channel and resubscribes. Calling shutdown from another
 * thread clears the running flag and aborts the channel and connection, which ends the loop.
 */
package com.pingan.paic.speech.asr.rabbitmq;

import com.pingan.paic.speech.util.PAICLogUtil;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.Envelope;
import com.rabbitmq.client.QueueingConsumer;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;

import org.json.JSONObject;

public final class RabbitMQConsumer extends RabbitMQClient implements Consumer,Runnable{

	public interface ConsumerCallback {
		public void consumer(JSONObject json);
	}
	private String exchangeName;
	private String routingKey;
	/**
	 * Volatile because shutdown writes it from another thread while run reads it.
	 */
	private volatile boolean running = true;
	private ConsumerCallback callback;
	
	public RabbitMQConsumer(String mqHost, int mqPort, String mqUser,
			String mqPass, String exchangeName, String routingKey, ConsumerCallback callback) {
		super(mqHost, mqPort, mqUser, mqPass);
		
		// The parent constructor only logs and returns on these nulls, so this repeated check
		// makes construction fail instead.
		if(mqHost == null || mqUser == null || mqPass == null){
			PAICLogUtil.s("input param null, please check!!!");
			throw rethrow(new Exception("input param null, please check"));
		}
		this.exchangeName = exchangeName;
		this.routingKey = routingKey;
		this.callback = callback;
	}

	@Override
	public final void run() {
		QueueingConsumer consumer = null;
		try {
			this.ensureChannel();
			// If setup fails, consumer stays null and the loop below never starts.
			consumer = consume(exchangeName, routingKey);
		} catch (Exception e1) {
			PAICLogUtil.s(e1.getMessage());
		}
		try {
			while (consumer != null && running) {
				try {
					QueueingConsumer.Delivery delivery = consumer.nextDelivery();
					String message = new String(delivery.getBody(),"UTF-8");
					PAICLogUtil.s(message);
					JSONObject messageJSON = new JSONObject(message);
					// 消息分发
					callback.consumer(messageJSON);
					// The ack comes only after parsing and the callback finish. A parse error or
					// callback exception goes to the generic catch, and the delivery is left
					// unacknowledged.
					channel.basicAck(delivery.getEnvelope().getDeliveryTag(), false);
				} catch (ShutdownSignalException e) {
					if (!running) {
						break;
					}
					this.ensureChannel();
					// If resubscribing returns null the loop ends; if ensureChannel throws, the
					// outer catch ends run.
					consumer = consume(exchangeName, routingKey);
					PAICLogUtil.s(e.getMessage());
				} catch (Exception e) {
					PAICLogUtil.s(e.getMessage());
				}
			}
		} catch (Exception e) {
			PAICLogUtil.s(e.getMessage());
		}
	}
	
	/**
	 * The flag is cleared before the channel and the connection are aborted, so the loop stops at
	 * its next check.
	 */
	public final void shutdown(){
		running = false;
		this.closeChannel();
		this.connection.abort();
	}

	@Override
	public final void handleConsumeOk(String consumerTag) {
		
	}

	@Override
	public final void handleDelivery(String consumerTag, Envelope envelope,
			AMQP.BasicProperties properties, byte[] body) throws IOException {
		long deliveryTag = envelope.getDeliveryTag();
		this.channel.basicAck(deliveryTag, false);
	}

	@Override
	public final void handleCancel(String consumerTag) {
		
	}

	@Override
	public final void handleCancelOk(String consumerTag) {
		
	}

	@Override
	public final void handleRecoverOk(String consumerTag) {
		
	}

	@Override
	public final void handleShutdownSignal(String consumerTag, ShutdownSignalException signal) {
		
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
