package com.garnolor.dqc.commons.logging.handlers;

/**
 * Configuration of extended formatter with format settings.
 */
public interface IExtendedFormatterConfig {
	/**
	 * Returns logging extended formatter line separator
	 */
	public String getLineSeparator();

	/**
	 * Returns log format definition for {@link SimpleDateFormat}.
	 */
	public String getDateFormat();

	/**
	 * Returns header field separator.
	 */
	public String getHeaderFieldSeparator();

	/**
	 * Returns logging extended formatter data separator
	 */
	public String getHeaderDataSeparator();

	/**
	 * Returns a translator for log message transformation.
	 */
	public IMessageTransformer getMessageTransformer();
}
