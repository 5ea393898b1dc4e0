/*
 * Supplies a fresh standard java.util.logging SimpleFormatter on every createFormatter call, so
 * each handler gets its own instance.
 */
package com.garnolor.dqc.commons.logging.handlers;

import java.util.logging.Formatter;
import java.util.logging.SimpleFormatter;

/**
 * Provides java.util.logging {@link SimpleFormatter} for {@link Handler}s.
 */
public class SimpleFormatterInfo extends FormatterInfo {
	public SimpleFormatterInfo() {
	}

	@Override
	public Formatter createFormatter() {
		return new SimpleFormatter();
	}
}
