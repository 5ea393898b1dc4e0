/*
 * Checked exception with only the implicit constructor, so it carries no message or cause.
 */
package com.garnolor.dqc.model.environment.adapter;

public class AdapterException extends Exception {
	private static final long serialVersionUID = 1L;

}
