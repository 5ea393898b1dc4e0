/*
 * Writes communication log messages to the console, each prefixed with the current time in
 * day.month.year hours:minutes:seconds form.
 */
package com.garnolor.dqc.server.interfaces.util;

import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;

import java.util.Date;

public class SimpleCommunicationLogger implements ICommunicationLogger {

	private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss ";
	/**
	 * The trailing space in the pattern separates the timestamp from the message.
	 */
	private ThreadSafeSimpleDateFormat df = new ThreadSafeSimpleDateFormat(DATE_FORMAT);

	/**
	 * Message and any stack trace both go to standard error.
	 */
	public void fatal(String message, Throwable exception) {
		System.err.println(df.format(new Date())+message);
		if (exception != null) {
			exception.printStackTrace();
		}
		System.err.flush();
	}

	public void info(String message) {
		System.out.println(df.format(new Date())+message);
		System.out.flush();
	}

	/**
	 * Message goes to standard output, but printStackTrace sends any stack trace to standard
	 * error.
	 */
	public void warn(String message, Throwable exception) {
		System.out.println(df.format(new Date())+message);
		if (exception != null) {
			exception.printStackTrace();
		}
		System.out.flush();
	}

}
