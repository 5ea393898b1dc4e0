/*
 * Signals a malformed e-mail value, optionally carrying the offending text and the position of the
 * error, with -1 when no position was given.
 */
package com.garnolor.dqc.tasks.clean;

public class EmailFormatException extends Exception {
	private static final long serialVersionUID = -8514470600459966621L;
	private final String text;
	/**
	 * -1 unless the three-argument constructor supplied a position.
	 */
	private final int position;
	
	public EmailFormatException(final String errorMessage) {
		super(errorMessage);
		text=null;
		position=-1;
	}
	//  ::::::::::::::::::::::::::::::::::::::
	public EmailFormatException(final String errorMessage, final String text) {
		super(errorMessage);
		this.text=text;
		this.position=-1;
	}	
	//  ::::::::::::::::::::::::::::::::::::::
	public EmailFormatException(final String errorMessage, final String text, final int position) {
		super(errorMessage);
		this.text=text;
		this.position=position;
	}	
	//  ::::::::::::::::::::::::::::::::::::::
	public String getText() {
		return text;
	}
	//  ::::::::::::::::::::::::::::::::::::::
	public int getPosition() {
		return position;
	}	
}
