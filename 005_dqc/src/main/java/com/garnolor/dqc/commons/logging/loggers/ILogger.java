/*
 * The logging contract shared by the other loggers: four levels, each with and without a
 * throwable, plus a name and a tree of sub loggers created by name.
 */
package com.garnolor.dqc.commons.logging.loggers;

import java.util.Collection;

public interface ILogger {
	public void debug(String msg);

	public void debug(String msg, Throwable t);

	public void info(String msg);

	public void info(String msg, Throwable t);

	public void warn(String msg);

	public void warn(String msg, Throwable t);

	public void fatal(String msg, Throwable t);

	public void fatal(String msg);

	public String getName();

	public ILogger createSubLogger(String name);

	public Collection<ILogger> getChildren();
}
