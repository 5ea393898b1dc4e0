package com.garnolor.dqc.commons.logging.handlers;

/**
 * Message transformer. It just replace all \n characters by space.
 */
public class SingleLineTranslator implements IMessageTransformer {
	@Override
	public String transform(String message) {
		// Null and empty messages are returned unchanged to avoid a null dereference.
		if ((message == null) || (message.length() == 0)) {
			return message;
		}
		// Only "\n" is replaced; in "\r\n" the "\r" stays.
		message = message.replace("\n", " ");
		return message;
	}
}
