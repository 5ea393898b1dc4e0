package com.garnolor.dqc.commons.logging.handlers;

/**
 * Transforms single log message.
 */
public interface IMessageTransformer {
	/**
	 * Transform given message
	 *
	 * @param message
	 *            the message that should be translated
	 * @return transformed message
	 */
	public String transform(String message);

}
