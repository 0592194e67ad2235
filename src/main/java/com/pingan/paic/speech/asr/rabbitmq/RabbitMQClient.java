/*
 * Keeps one RabbitMQ connection and one channel for subclasses. The constructor configures the
 * factory and opens the connection at once, throwing connection failures unchecked. Subclasses
 * then call ensureChannel before consume, which declares a direct exchange, binds a server-named
 * queue to the routing key and subscribes. closeChannel aborts the channel and clears the field,
 * so the next ensureChannel opens a new one.
 */
package com.pingan.paic.speech.asr.rabbitmq;

import com.pingan.paic.speech.util.PAICLogUtil;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;

import java.io.IOException;

public abstract class RabbitMQClient {
	protected Connection connection;
	protected Channel channel;
	ConnectionFactory factory = new ConnectionFactory();

	private String host;
	private int port = 5672;
	private String username;
	private String password;
	
	public RabbitMQClient(String mqHost, int mqPort, String mqUser, String mqPass) {
		// On a null host, user or password the constructor only logs and returns, leaving
		// connection null.
		if(mqHost == null || mqUser == null || mqPass == null){
			PAICLogUtil.s("input param null, please check!!!");
			return;
		}
		// A port of zero or below keeps the default 5672.
		if(mqPort > 0){
			this.port = mqPort;
		}else{
			PAICLogUtil.s("input port <= 0, user default 5672");
		}
		this.host = mqHost;
		this.username = mqUser;
		this.password = mqPass;
		
		factory.setHost(this.host); 
		factory.setPort(this.port);
		factory.setUsername(this.username);
		factory.setPassword(this.password);
		if(! this.isConnected()){
			try {
				this.connection = this.factory.newConnection();
			} catch (Exception e) {
				throw rethrow(e);
			}
			if(! this.isConnected()){
				throw rethrow(new Exception("reconnect failed to mq server"));
			}
		}
	}

	@Override
	protected void finalize(){
		try{
			this.closeChannel();
			this.connection.close();
		}catch (Exception e) {
			PAICLogUtil.s(e.getMessage());
		}
		try {
			super.finalize();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	private boolean isConnected(){
		return this.connection != null ? this.connection.isOpen() : false;
	}
	
	protected final void ensureChannel(){
		// Reuses the channel while it is open. The connection must already be set, as it is after
		// a successful constructor.
		if (channel == null || !channel.isOpen()) {
			try {
				channel = this.connection.createChannel();
			} catch (IOException e) {
				throw rethrow(e);
			}
			if(channel == null){
				throw rethrow(new Exception("get channel failed."));
			}
		}
	}
	
	protected final void closeChannel(){
		try {
			if(channel != null && channel.isOpen()){
				channel.abort();
			}
		} catch (Exception e) {
			PAICLogUtil.s(e.getMessage());
		}finally{
			channel = null;
		}
	}
	
	protected final QueueingConsumer consume(String exchangeName, String routingKey){
		QueueingConsumer consumer = null;
		// Returns null, without subscribing, when the channel is missing or closed or the routing
		// key is null or empty.
		if(channel != null && channel.isOpen() 
				&& routingKey != null && !routingKey.isEmpty()){
			try {
				channel.exchangeDeclare(exchangeName, "direct");
				// With no arguments, queueDeclare has the broker create a fresh server-named,
				// exclusive, auto-delete queue, so each call subscribes to a new queue.
				String queueName = channel.queueDeclare().getQueue();
				channel.queueBind(queueName, exchangeName, routingKey);
				consumer = new QueueingConsumer(channel);
				// Subscribes with manual acknowledgement: the consumer acks each delivery.
				channel.basicConsume(queueName, false, consumer);
			} catch (IOException e) {
				throw rethrow(e);
			}
		}
		return consumer;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
