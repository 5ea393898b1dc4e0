/*
 * Each logger carries a trace, the names along its path from the root, and sends every message to
 * one LogAdapter shared by the whole tree. The trace and level go along with each message. Sub
 * loggers are created on demand, cached by name in the children map and linked to their parent.
 * Because the adapter is shared, replacing the log writer on any node redirects output for every
 * logger in the tree.
 */
package com.garnolor.dqc.commons.logging.loggers;

import com.garnolor.dqc.commons.logging.appenders.ILogWriter;
import com.garnolor.dqc.commons.logging.appenders.Level;
import com.garnolor.dqc.commons.util.WeakReversedHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StructuredLogger implements ILogger {
	/**
	 * Set from the parent for sub loggers, so the tree holds a single adapter instance.
	 */
	private LogAdapter adapter;
	/**
	 * Empty for the root. A child's trace is the parent's trace plus its own name.
	 */
	private String[] trace;
	/**
	 * Entries can come back null, which is why getChildren skips null values and createSubLogger
	 * rebuilds a child when get returns null.
	 */
	private WeakReversedHashMap<String, ILogger> children = new WeakReversedHashMap<String, ILogger>();
	private final StructuredLogger parent;

	public StructuredLogger(final ILogWriter writer) {
		this.parent = null;
		this.adapter = new LogAdapter(writer);
		this.trace = new String[0];
	}

	private StructuredLogger(final String[] trace, final String name, final StructuredLogger parent) {
		this.parent = parent;
		this.adapter = parent.adapter;
		// For a parent trace ["a"] and name "b", this allocates two slots and yields ["a", "b"].
		// The parent's array is copied, not shared.
		this.trace = new String[trace.length + 1];
		System.arraycopy(trace, 0, this.trace, 0, trace.length);
		this.trace[trace.length] = name;
	}

	public ILogWriter getLogWriter() {
		return this.adapter.getLogWriter();
	}

	public void setLogWriter(final ILogWriter writer) {
		// Goes to the shared adapter, so the old writer is disposed and the new one serves the
		// whole tree, not just this node.
		this.adapter.setLogWriter(writer);
	}

	@Override
	public void debug(final String msg) {
		this.adapter.log(Level.DEBUG, this.trace, msg);
	}

	@Override
	public void debug(final String msg, final Throwable t) {
		this.adapter.log(Level.DEBUG, this.trace, msg, t);
	}

	@Override
	public void info(final String msg) {
		this.adapter.log(Level.INFO, this.trace, msg);
	}

	@Override
	public void info(final String msg, final Throwable t) {
		this.adapter.log(Level.INFO, this.trace, msg, t);
	}

	@Override
	public void warn(final String msg) {
		this.adapter.log(Level.WARNING, this.trace, msg);
	}

	@Override
	public void warn(final String msg, final Throwable t) {
		this.adapter.log(Level.WARNING, this.trace, msg, t);
	}

	@Override
	public void fatal(final String msg) {
		this.adapter.log(Level.FATAL, this.trace, msg);
	}

	@Override
	public void fatal(final String msg, final Throwable t) {
		this.adapter.log(Level.FATAL, this.trace, msg, t);
	}

	@Override
	public String getName() {
		// The last trace entry is the logger's own name. The root has an empty trace and returns
		// null.
		return this.trace.length > 0 ? this.trace[this.trace.length - 1] : null;
	}

	@Override
	public ILogger createSubLogger(final String name) {
		// Asking twice for the same name returns the same instance while the map still holds it.
		ILogger logger = this.children.get(name);
		if (logger == null) {
			logger = new StructuredLogger(this.trace, name, this);
			this.children.put(name, logger);
		}
		return logger;
	}

	@Override
	public Collection<ILogger> getChildren() {
		// Builds a new list on each call, containing only the direct children whose entries are
		// not null.
		final List<ILogger> ret = new ArrayList<ILogger>();
		for (final ILogger logger : this.children.values())
			if (logger != null)
				ret.add(logger);
		return ret;
	}

	public StructuredLogger getParent() {
		return this.parent;
	}
}
