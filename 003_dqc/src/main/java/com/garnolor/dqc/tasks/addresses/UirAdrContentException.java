/*
 * Checked exception that carries a message together with the underlying cause that triggered it.
 */
package com.garnolor.dqc.tasks.addresses;

public class UirAdrContentException extends Exception {
	
	private static final long serialVersionUID = -8647915853294101752L;

	public UirAdrContentException(String message, Throwable cause) {
		super(message, cause);
	}
}
