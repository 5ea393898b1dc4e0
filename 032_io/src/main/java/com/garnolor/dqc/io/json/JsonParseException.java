package com.garnolor.dqc.io.json;

/**
 * Indicates a JSON string could not be converted into the requested object.
 */
public class JsonParseException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The cause keeps the underlying parser error for callers.
	 */
	public JsonParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
