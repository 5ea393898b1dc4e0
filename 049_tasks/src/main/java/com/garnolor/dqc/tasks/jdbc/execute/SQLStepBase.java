/*
 * Configuration base for SQL steps, holding the query, data source name, before and after scripts,
 * placeholder settings and an optional error handler. Subclasses supply the output endpoint.
 * validateWithTranslation compiles the query against the input endpoint's record format and
 * reports problems to the validation context. getEndpoints builds the step's endpoint list from
 * the input, the output and any error endpoint.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.SQLCommand;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.placeholders.SQLPlaceholder;

public abstract class SQLStepBase extends ComplexStepConfigBase implements IValidatedConfigElement {

	/**
	 * Checked against the lower-cased, trimmed data source URL, so cursor parameters are accepted
	 * only for URLs that begin with this prefix in any letter case.
	 */
	private static final String ORACLE_JDBC_PREFIX = "jdbc:oracle:"; 

	/** Regex pattern for placeholder names. */
	public static final String PLACEHOLDER_REGEX_PATTERN = "[a-zA-Z0-9_.-]+";

	protected String beforeScript;
	protected String afterScript;
	protected String query;
	protected String dataSourceName;

	protected SQLPlaceholder[] placeholders;

	/**
	 * Always created here, so the begin and end mark accessors can delegate to it without a null
	 * check.
	 */
	protected SQLPlaceholder.PlaceholderTemplate placeholderTemplate = new SQLPlaceholder.PlaceholderTemplate();
	protected SQLErrorHandler errorHandler;

	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@DisplayPriority(priority = 100)
	public SQLErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(SQLErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	/**
	 * The single input endpoint; its record format is what the query is compiled against during
	 * validation.
	 */
	protected final EndPoint in = new EndPoint(this, "in", true, false, 1);

	protected SQLStepBase(String moduleNames) {
		super(moduleNames);
	}

	/** {@inheritDoc} */
	public void addFormatChangeListener(EndPoint outEP) {
	}

	@SQLCommand(sourceName = "dataSourceName")
	@DisplayPriority(priority = 50)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	public String getBeforeScript() {
		return beforeScript;
	}

	public void setBeforeScript(String beforeScript) {
		this.beforeScript = beforeScript;
	}

	@SQLCommand(sourceName = "dataSourceName")
	@DisplayPriority(priority = 51)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	public String getAfterScript() {
		return afterScript;
	}

	public void setAfterScript(String afterScript) {
		this.afterScript = afterScript;
	}

	@Required
	@SQLCommand(sourceName = "dataSourceName")
	@DisplayPriority(priority = 15)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	@DataSource
	@Required
	@DisplayPriority(priority = 10)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	@DisplayPriority(priority = 60)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@PropertyCategory("tasks.sql.propertyCategory.placeholders")
	public String getPlaceholderBeginMark() {
		return placeholderTemplate.getBegin();
	}

	public void setPlaceholderBeginMark(final String begin) {
		this.placeholderTemplate.setBegin(begin);
	}

	@DisplayPriority(priority = 70)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@PropertyCategory("tasks.sql.propertyCategory.placeholders")
	public String getPlaceholderEndMark() {
		return placeholderTemplate.getEnd();
	}

	public void setPlaceholderEndMark(final String end) {
		this.placeholderTemplate.setEnd(end);
	}

	@Expanded
	@DisplayPriority(priority = 80)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@PropertyCategory("tasks.sql.propertyCategory.placeholders")
	public SQLPlaceholder[] getPlaceholders() {
		return placeholders;
	}

	public void setPlaceholders(SQLPlaceholder[] placeholders) {
		this.placeholders = placeholders;
	}


	@Invisible
	public SQLPlaceholder.PlaceholderTemplate getPlaceholderTemplate() {
		return placeholderTemplate;
	}

	/**
	 * Subclasses return their output endpoint; callers here allow for it being null or
	 * unconnected.
	 */
	abstract EndPoint getOutEP();

	/**
	 * Returns null when validation cannot proceed (no query or no input format) or the query fails
	 * to compile; otherwise it returns the translation even if errors were added for the error
	 * handler or the cursor check.
	 */
	protected PuritySQLTranslator.SQLTranslation validateWithTranslation(IValidationContext ctx, PathContext path) {
		if (query == null || in.getRecordFormat() == null)
			return null; // can not validate
		// A configured error handler must also have a connected error endpoint, otherwise an error
		// is reported at the step's path.
		if (errorHandler != null) {
			errorHandler.validate(this, ctx, path.addProperty("errorHandler"), in);

			EndPoint errEP = this.errorHandler.findErrEndPoint();
			if (errEP == null || !errEP.isConnected()) {
				ctx.addMessage(Severity.ERROR, "tasks.sql.execute.unconnected_err_out", null, path);
			}
		}
		PuritySQLTranslator.SQLTranslation translation = PuritySQLTranslator.compile(query, in.getRecordFormat());
		String queryPath = path.addProperty("query").getPath();
		if (!translation.isOK()) {
			for (String error : translation.getErrors()) {
				// Each translation error becomes its own message, attached to the query property
				// path rather than to the step.
				ctx.addMessage(Severity.ERROR, "tasks.sql.execute.translation_error", new String[]{error}, queryPath);
			}

			return null;
		} else {
			int cursorIndex = translation.findCursorParameterIndex();
			String dsName = getDataSourceName();
			// Only a positive cursor index with a named data source triggers the URL check. The
			// check is skipped when the data source, its configuration or a non-blank URL is not
			// found.
			if (cursorIndex > 0 && dsName != null) {
				IDataSource ds = ctx.getValidateContext().getModelContext().getDatabaseSupport().getDataSourceByName(dsName);
				if (ds != null && ds.getConfiguration() != null) {
					String tUrl = StringUtil.trimToNull(ds.getConfiguration().getUrl());
					if (tUrl != null && !tUrl.toLowerCase().startsWith(ORACLE_JDBC_PREFIX)) {
						ctx.addMessage(Severity.ERROR, "tasks.sql.execute.cursor_on_non_oracle", null, queryPath);
					}
				}
			}
		}

		EndPoint outEP = getOutEP();
		// Output parameters with no connected output endpoint raise only a warning, so validation
		// still returns the translation.
		if (translation.getOutputParamsCount() > 0 && (outEP == null || !outEP.isConnected())) {
			ctx.addMessage(Severity.WARNING, "tasks.sql.execute.unconnected_output", null, path.getPath());
		}
		return translation;
	}

	@Override
	public EndPoint[] getEndpoints() {
		// The error endpoint is refreshed on every call, so the array has three entries only while
		// a handler exists and returns an endpoint; otherwise it has two.
		EndPoint out = getOutEP();
		if (errorHandler != null) {
			EndPoint errEp = errorHandler.refreshErrorEndPoint(this, in);
			if (errEp != null) {
				return new EndPoint[] { in, out, errEp };
			}
		}
		return new EndPoint[] { in, out };
	}
}
