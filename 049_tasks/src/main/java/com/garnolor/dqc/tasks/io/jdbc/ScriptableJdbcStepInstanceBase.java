/*
 * Base for steps holding two script strings fixed at construction, an optional logger, and SQL
 * placeholder runtimes plus a template set through plain accessors. Subclasses report problems
 * through safeLogWarn, which needs no logger, and release JDBC resources with safeClose; the
 * scripts and placeholder fields are only stored here.
 */
package com.garnolor.dqc.tasks.io.jdbc;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.tasks.placeholders.SQLPlaceholder.PlaceholderTemplate;
import com.garnolor.dqc.tasks.placeholders.SQLPlaceholder.SQLPlaceholderRuntime;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class ScriptableJdbcStepInstanceBase extends ComplexStepBase {

	protected final String beforeScript;

	protected final String afterScript;

	/**
	 * May be null; safeLogWarn then silently drops messages.
	 */
	protected ILogger logger;

	protected SQLPlaceholderRuntime [] placeholdersRuntimes;

	protected PlaceholderTemplate phTemplate;

	protected ScriptableJdbcStepInstanceBase(String beforeScript, String afterScript) {
		super();
		this.beforeScript = beforeScript;
		this.afterScript = afterScript;
	}

	protected void safeLogWarn(String message) {
		if (logger != null)
			logger.warn(message);
	}

	/**
	 * Closes in order result set, statement, connection, skipping nulls; a SQLException from one
	 * is logged as a warning and the remaining closes still run.
	 */
	protected void safeClose(ResultSet rs, Statement stmt, IConnection con) {
		if (rs != null)
			try {
				rs.close();
			} catch (SQLException e) {
				safeLogWarn("Error closing result set : " + e.getMessage());
			}
		if (stmt != null)
			try {
				stmt.close();
			} catch (SQLException e) {
				safeLogWarn("Error closing statement : " + e.getMessage());
			}
		if (con != null)
			try {
				con.close();
			} catch (SQLException e) {
				safeLogWarn("Error closing db connection : " + e.getMessage());
			}
	}


	public SQLPlaceholderRuntime [] getPlaceholdersRuntimes() {
		return placeholdersRuntimes;
	}



	public void setPlaceholdersRuntimes(SQLPlaceholderRuntime [] placeholdersRuntimes) {
		this.placeholdersRuntimes = placeholdersRuntimes;
	}



	public PlaceholderTemplate getPhTemplate() {
		return phTemplate;
	}



	public void setPhTemplate(PlaceholderTemplate phTemplate) {
		this.phTemplate = phTemplate;
	}
}
