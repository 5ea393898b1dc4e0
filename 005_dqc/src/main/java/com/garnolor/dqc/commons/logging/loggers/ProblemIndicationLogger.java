/*
 * Records whether any warning or fatal message was logged and drops debug and info messages. A
 * root instance owns the two flags. Every sub logger points back to that root, so a problem logged
 * anywhere in the tree sets the root's flags and is visible from any node. An optional visitor is
 * told each warning or fatal message text, but never the throwable. reset clears the shared flags
 * for a new run.
 */
package com.garnolor.dqc.commons.logging.loggers;

import java.util.Collections;
import java.util.List;

public class ProblemIndicationLogger implements ILogger {
	public static interface IProblemVisitor {
		public void warning(String msg);

		public void fatal(String msg);
	}

	/**
	 * Root instances point to themselves. All flag reads and writes go through this field, so the
	 * whole tree shares one pair of flags.
	 */
	private final ProblemIndicationLogger masterLogger;
	private final IProblemVisitor visitor;
	private boolean fatalOccured = false;
	/**
	 * Only the copies on the root are used; a sub logger's own flags stay false.
	 */
	private boolean warnOccured = false;

	public ProblemIndicationLogger() {
		this.masterLogger = this;
		this.visitor = null;
	}

	public ProblemIndicationLogger(final IProblemVisitor visitor) {
		this.masterLogger = this;
		this.visitor = visitor;
	}

	/**
	 * Copies the root's visitor and root reference, so sub loggers of sub loggers still reach the
	 * same root.
	 */
	private ProblemIndicationLogger(final ProblemIndicationLogger masterLogger) {
		this.masterLogger = masterLogger;
		this.visitor = masterLogger.visitor;
	}

	/**
	 * Clearing the flags through any node resets them for the entire tree.
	 */
	public void reset() {
		this.masterLogger.warnOccured = false;
		this.masterLogger.fatalOccured = false;
	}

	@Override
	public void debug(final String msg) {
		// ignore
	}

	@Override
	public void debug(final String msg, final Throwable t) {
		// ignore
	}

	@Override
	public void info(final String msg) {
		// ignore
	}

	@Override
	public void info(final String msg, final Throwable t) {
		// ignore
	}

	@Override
	public void warn(final String msg) {
		// The flag is set before the visitor is called, so it stays set even if the visitor
		// throws.
		this.masterLogger.warnOccured = true;
		if (this.visitor != null)
			this.visitor.warning(msg);
	}

	@Override
	public void warn(final String msg, final Throwable t) {
		this.masterLogger.warnOccured = true;
		if (this.visitor != null)
			this.visitor.warning(msg);
	}

	@Override
	public void fatal(final String msg, final Throwable t) {
		// The throwable is not passed on; the visitor only sees the message text.
		this.masterLogger.fatalOccured = true;
		if (this.visitor != null)
			this.visitor.fatal(msg);
	}

	@Override
	public void fatal(final String msg) {
		this.masterLogger.fatalOccured = true;
		if (this.visitor != null)
			this.visitor.fatal(msg);
	}

	@Override
	public ILogger createSubLogger(final String name) {
		// The name is ignored. Every sub logger is a new instance tied to the same root.
		return new ProblemIndicationLogger(this.masterLogger);
	}

	public boolean isFatalOccured() {
		return this.masterLogger.fatalOccured;
	}

	public boolean isWarnOccured() {
		return this.masterLogger.warnOccured;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public List<ILogger> getChildren() {
		return Collections.emptyList();
	}

}
