/*
 * Supplies a fresh java.util.logging XMLFormatter on every createFormatter call, so handlers never
 * share a formatter.
 */
package com.garnolor.dqc.commons.logging.handlers;

import java.util.logging.Formatter;
import java.util.logging.XMLFormatter;

/**
 * Provides {@link XMLFormatter} for {@link Handler}s.
 */
public class XMLFormatterInfo extends FormatterInfo {
	public XMLFormatterInfo() {
	}

	@Override
	public Formatter createFormatter() {
		return new XMLFormatter();
	}
}
