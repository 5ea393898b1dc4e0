/*
 * Unchecked exception for Naive Bayes processing failures; the two-argument constructor keeps an
 * IOException as its cause.
 */
package com.garnolor.dqc.tasks.classification;

import java.io.IOException;

public class NaiveBayesProcessingException extends RuntimeException {

	private static final long serialVersionUID = -8455641268054562892L;

	public NaiveBayesProcessingException(String msg) {
		super(msg);
	}

	public NaiveBayesProcessingException(String msg, IOException ex) {
		super(msg, ex);
	}
}
