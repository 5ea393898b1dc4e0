/*
 * Checked exception thrown by processError when an instruction's data strategy is STOP.
 */
package com.garnolor.dqc.tasks.common.io.error;

public class StopProcessingException extends Exception {
	
	private static final long serialVersionUID = -6289016473015140039L;

	public StopProcessingException(String reason){
		super(reason);
	}

}
