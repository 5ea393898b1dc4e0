/*
 * Unchecked exception for closed queues and exceeded record limits.
 */
package com.garnolor.dqc.model.elements.data.flow;

public class QueueException extends RuntimeException {
	
	private static final long serialVersionUID = -2975179680903468017L;

	public QueueException(String message) {
		super(message);
	}

}
