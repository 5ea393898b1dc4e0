package com.garnolor.dqc.tasks.scoring;

/**
 * String with a flag specifying whether the string is quoted.
 * Normally, a string WITHOUT quotes is referenced to source column, however, if "NULL" without quotes is used, it is interpreted as missing
 * reference to column. 
 */
public class LexerString {

	private final String string;
	private final boolean quoted;
	
	public LexerString(final String string, final boolean quoted) {
		super();
		this.string = string;
		this.quoted = quoted;
	}
	
	public String getString() {
		return string;
	}
	
	public boolean isNULL() {
		// Only the unquoted NULL means a missing column reference; the quoted string "NULL" is
		// kept as a literal.
		return !quoted && "NULL".equals(string);
	}
	
	
	
}
