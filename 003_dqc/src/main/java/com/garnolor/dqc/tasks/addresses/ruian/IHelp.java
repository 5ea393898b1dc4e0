package com.garnolor.dqc.tasks.addresses.ruian;

/**
 * Interface for showing COMMAND LINE application help.
 */
public interface IHelp {
	/**
	 * Every help text is joined with "\n", whatever the platform line separator is.
	 */
	static final String EOL = "\n"; 	
	/**
	 * Help lines are indented with five spaces.
	 */
	static final String HELP_INDENT = "     ";
	
	/**
	 * Return application and argument help.
	 * @return application help.
	 */
	public String getHelp();
}
