package com.garnolor.dqc.commons.logging.factories;

import com.garnolor.dqc.commons.logging.appenders.FileLogAppender;
import com.garnolor.dqc.commons.logging.appenders.IAppenderContext;
import com.garnolor.dqc.commons.logging.appenders.ILogAppender;

import java.io.IOException;

/**
 * Creates file logger
 */
public class FileLogAppenderFactory implements ILogAppenderFactory {

	private String name;
	/**
	 * Null until set; passed to the appender as is, without checks.
	 */
	private String fileName;
	/**
	 * Files are written in UTF-8 unless another encoding is set.
	 */
	private String encoding = "UTF-8";
	/**
	 * Null keeps the appender's default, i.e. overwrite.
	 */
	private String mode;
	/**
	 * False unless set.
	 */
	private boolean logMillis = false;

	/**
	 * A new appender per call; settings are read at that moment, so later setter calls affect only
	 * later appenders.
	 */
	@Override
	public ILogAppender createLogAppender(IAppenderContext context) throws IOException {
		// The context resolves the (possibly relative) file name.
		return new FileLogAppender(context, this.fileName, this.encoding, this.mode, this.logMillis);
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @see FileLogAppender#getFileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Name of the log file; a MessageFormat pattern with the start date as argument {0}.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getMode() {
		return mode;
	}

	/**
	 * Either "append" or "overwrite".
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	public boolean isLogMillis() {
		return logMillis;
	}

	public void setLogMillis(boolean logMillis) {
		this.logMillis = logMillis;
	}

	@Override
	public String toString() {
		// Name and logMillis are not shown.
		return String.format("FileLogAppender [ fileName='%s', encoding='%s', mode='%s' ]", fileName, encoding, mode);
	}

}
