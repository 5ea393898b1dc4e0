package com.garnolor.dqc.soap.message.model.internal;

/**
 * Singleton factory for message content.
 * 
 */
public class MessageContentFactory {
	
	/**
	 * Created eagerly at class load, so getInstance needs no synchronization.
	 */
	private static final MessageContentFactory singleton = new MessageContentFactory();
	
	private MessageContentFactory() {
		// instantiation prohibited
	}
	
	public static MessageContentFactory getInstance() {
		return singleton;
	}

}
