/*
 * Writes runtime errors to a logger. Each report resolves its message key through the message
 * resources, then formatMessage appends a bracketed locator built from the element type and group
 * path. ERROR and INTERNAL_ERROR go to fatal and WARNING to warn, while INFO or a null severity
 * logs nothing. The logDetail flag decides whether the throwable or the full error text goes into
 * the log.
 */
package com.garnolor.dqc.commons.error;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.HumanReadableUtils;
import com.garnolor.dqc.commons.util.StringUtil;

public class LoggerRuntimeErrorReporter implements IRuntimeErrorsReporter {

	private final ILogger logger;
	private final IMessageResources messageResources;
	/**
	 * When false, throwables and full error text are left out, and only the one-line message with
	 * its locator is kept.
	 */
	private final boolean logDetail;

	public LoggerRuntimeErrorReporter(ILogger logger) {
		this(logger, true);
	}

	public LoggerRuntimeErrorReporter(ILogger logger, boolean logDetail) {
		this.logger = logger;
		// Message resources are fetched once from the plugin configuration singleton and reused
		// for every report.
		this.messageResources = PluginConfiguration.getInstance().getMessageResources();
		this.logDetail = logDetail;
	}

	@Override
	public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType elementType, String[] groupPath,
			String errorSymbol, Object[] parameters, Throwable t) {
		if (severity == null)
			return;

		String msg = messageResources.getMessage(errorSymbol, parameters);
		String fullError = formatMessage(groupPath, elementType, msg, null);

		if (severity.equals(RuntimeErrorSeverity.ERROR) || severity.equals(RuntimeErrorSeverity.INTERNAL_ERROR)) {
			if (this.logDetail)
				logger.fatal(fullError, t);
			else
				logger.fatal(fullError);
		} else if (severity.equals(RuntimeErrorSeverity.WARNING)) {
			if (this.logDetail)
				logger.warn(fullError, t);
			else
				logger.warn(fullError);
		}

	}

	@Override
	public void stop() {
	}

	@Override
	public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType elementType, String[] groupPath,
			String errorSymbol, Object[] parameters, String fullError) {
		if (severity == null)
			return;

		String msg = messageResources.getMessage(errorSymbol, parameters);
		// Detail text is passed to formatMessage so it lands on its own lines after the locator.
		String deatilError = logDetail ? formatMessage(groupPath, elementType, msg, fullError) : formatMessage(
				groupPath, elementType, msg, null);

		if (severity.equals(RuntimeErrorSeverity.ERROR) || severity.equals(RuntimeErrorSeverity.INTERNAL_ERROR)) {
			logger.fatal(deatilError);
		} else if (severity.equals(RuntimeErrorSeverity.WARNING)) {
			logger.warn(deatilError);
		}
	}

	private static String formatMessage(String[] identification, RuntimeErrorElementType sourceType, String msg,
			String optDetail) {
		StringBuilder b = new StringBuilder();
		b.append(msg);
		// With neither element type nor path, no bracket is written and optDetail is dropped too.
		// Example: msg "Bad", STEP and path {"a","MyStep"} give "Bad[STEP a[x]]", where x is the
		// readable form of MyStep.
		if ((sourceType != null) || (identification != null)) {
			b.append('[');
			if (sourceType != null) {
				b.append(RuntimeErrorElementType.toString(sourceType)).append(' ');
			}
			b.append(getIdentification(identification, sourceType));
			b.append(']');
			if (optDetail != null) {
				b.append('\n');
				b.append(optDetail);
				b.append('\n');
			}
		}
		return b.toString();
	}

	private static String getStepIdentification(String[] identification) {

		StringBuilder b = new StringBuilder();
		if ((identification == null) || (identification.length == 0))
			return "";

		// The last path entry is the step, shown in readable form inside brackets. The entries
		// before it form the joined prefix, which is empty for a one-entry path.
		String stepName = identification[identification.length - 1];
		stepName = HumanReadableUtils.classNameToReadableStepName(stepName);
		String[] pathWithoutStepName = new String[identification.length - 1];
		System.arraycopy(identification, 0, pathWithoutStepName, 0, pathWithoutStepName.length);
		b.append(StringUtil.join(pathWithoutStepName, '/')).append('[').append(stepName).append(']');
		return b.toString();
	}

	private static String getConnectionIdentification(String[] identification) {

		StringBuilder b = new StringBuilder();
		// A connection path must hold exactly four entries: output endpoint and step, then input
		// endpoint and step. Any other length gives an empty locator. Example:
		// {"out","A","in","B"} gives "A:out-B:in".
		if ((identification == null) || (identification.length != 4))
			return "";

		String fromEp = identification[0];
		String fromStep = identification[1];
		String toEp = identification[2];
		String toStep = identification[3];
		b.append(fromStep).append(':').append(fromEp).append('-').append(toStep).append(':').append(toEp);
		return b.toString();
	}

	private static String getIdentification(String[] identification, RuntimeErrorElementType elementType) {
		if (elementType == RuntimeErrorElementType.CONNECTION)
			return getConnectionIdentification(identification);
		if (elementType == RuntimeErrorElementType.STEP)
			return getStepIdentification(identification);
		else
			return StringUtil.join(identification, '/');
	}
}
