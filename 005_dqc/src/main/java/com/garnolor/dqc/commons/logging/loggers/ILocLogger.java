package com.garnolor.dqc.commons.logging.loggers;

/**
 * Logger whose message parameters are resource keys rather than text; the variadic overloads add
 * arguments to merge into the looked-up message.
 */
public interface ILocLogger extends ILogger {
	/**
	 * Narrowed return type so sub-loggers of a localized logger stay localized.
	 */
	@Override
	public ILocLogger createSubLogger(String name);

    /**
     * Print localized fatal message with arguments. Arguments are merged into localized message.
     *
     * @param key message key
     * @param args message arguments
     */
	public void fatal(String key, Object ... args);

    /**
     * Print localized fatal message with arguments and throwable. Arguments are merged into localized message.
     *
     * @param key message key
     * @param t throwable, may be <code>null</code>
     * @param args message arguments
     */
	public void fatal(String key, Throwable t, Object ... args);

    /**
     * Print localized warning message with arguments. Arguments are merged into localized message.
     *
     * @param key message key
     * @param args message arguments
     */
	public void warn(String key, Object ... args);

    /**
     * Print localized warning message with arguments and throwable. Arguments are merged into localized message.
     *
     * @param key message key
     * @param t throwable, may be <code>null</code>
     * @param args message arguments
     */
	public void warn(String key, Throwable t, Object ... args);

    /**
     * Print localized info message with arguments. Arguments are merged into localized message.
     *
     * @param key message key
     * @param args message arguments
     */
	public void info(String key, Object ... args);

    /**
     * Print localized info message with arguments and throwable. Arguments are merged into localized message.
     *
     * @param key message key
     * @param t throwable, may be <code>null</code>
     * @param args message arguments
     */
	public void info(String key, Throwable t, Object ... args);

    /**
     * Print localized debug message with arguments. Arguments are merged into localized message.
     *
     * @param key message key
     * @param args message arguments
     */
	public void debug(String key, Object ... args);

    /**
     * Print localized debug message with arguments and throwable. Arguments are merged into localized message.
     *
     * @param key message key
     * @param t throwable, may be <code>null</code>
     * @param args message arguments
     */
	public void debug(String key, Throwable t, Object ... args);
}
