package com.garnolor.dqc.commons.logging.handlers;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;

/**
 * {@link HandlerInfo} for wrapping {@link FileHandler}s instances.
 */
public class FileHandlerInfo extends HandlerInfo {
	private String pattern;
	/**
	 * Defaults mean one file, no size limit, and overwriting instead of appending.
	 */
	private int limit = 0;
	private int count = 1;
	private boolean append = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Handler createHandler() {
		FileHandler ret = null;
		// A blank pattern is trimmed to null and rejected before any file is opened.
		String patt = StringUtil.trimToNull(pattern);
		AssertUtil.assertNotNull(patt, "null of empty pattern");
		try {
			// The FileHandler constructor opens the log file right away, so I/O problems appear
			// here. It rejects a negative limit or a count below 1 with IllegalArgumentException,
			// which is not caught.
			ret = new FileHandler(patt, limit, count, append);
		} catch (IOException e) {
			throw new IllegalStateException("Error while creating file handler:" + e.getMessage());
		}

		Filter filter = createFilter();
		if (filter != null) {
			ret.setFilter(filter);
		}
		Formatter format = createFormatter();
		if (format != null) {
			ret.setFormatter(format);
		}
		String enc = getEncoding();
		if (enc != null) {
			try {
				ret.setEncoding(enc);
			} catch (UnsupportedEncodingException uee) {
				// This message says "console handler" even though a file handler is being
				// configured.
				throw new IllegalStateException("Bad encoding for console handler: " + enc + " "
						+ "(" + uee.getMessage() + ")");
			}
		}
		return ret;
	}

	/**
	 * Whether to append to an existing file. If it is true then the append contstuctor
	 * of {@link FileHandler#FileHandler(String, int, int, boolean)} will be called.
	 */
	public boolean isAppend() {
		return append;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	/**
	 * Number of output files to rotate through.
	 * See {@link FileHandler#FileHandler(String, int, int, boolean)}
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Maximum length of file. If a limit is defined then the file rotating will be used and
	 * the level of the rotating (the max file to rotate) is defined by {@link #getCount()}.
	 * Zero means no limit
	 * (see {@link FileHandler#FileHandler(String, int, int, boolean)})
	 */
	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Returns pattern for the file name (see {@link FileHandler#FileHandler(String, int, int, boolean)}
	 */
	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

}
