/*
 * Base for objects that run one translated SQL query per record flow. The constructor picks a
 * plain or callable statement and builds one parameter processor per translated parameter, in the
 * same order as the ? marks. Subclasses supply addRow, initialize, finish and updateStatement.
 * processPre binds a record's input values through the processors, and
 * initialize(PreparedStatement) registers output parameters. replacePlaceholders hands a freshly
 * prepared statement to updateStatement when the query holds placeholders. close releases the
 * statement kept in the field.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.writer.ErrorHandler;
import com.garnolor.dqc.io.jdbc.writer.IErrorWriter;
import com.garnolor.dqc.io.jdbc.writer.IOutputWriter;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.tasks.io.jdbc.ScriptableJdbcStepInstanceBase;
import com.garnolor.dqc.tasks.jdbc.result.strategies.IResultProcessingStrategy;
import com.garnolor.dqc.tasks.placeholders.SQLPlaceholder;
import com.garnolor.dqc.tasks.placeholders.SQLPlaceholderValidator;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class AbstractQueryProcessor {

	protected final ErrorHandler errorHandler;

	protected final PuritySQLTranslator.SQLTranslation translation;

	protected final IRecordFormat format;

	protected final QueueBatcher output;

	protected ScriptableJdbcStepInstanceBase instanceBase;

	protected IRuntimeErrorProcessingSupport errorSupport;

	protected IErrorWriter errorWriter;

	protected IOutputWriter outputWriter;

	protected IResultProcessingStrategy resultProcessingStrategy;

	protected ParameterProcessorFactory.IParameterProcessor[] paramProcessors;

	protected PreparedStatement statement;

	protected IConnection connection;

	protected AbstractQueryProcessor(ScriptableJdbcStepInstanceBase instanceBase, QueueBatcher output, IRecordFormat format, PuritySQLTranslator.SQLTranslation translation,
			ErrorHandler handler, IConnection connection) throws SQLException {
		this.output = output;
		this.format = format;
		this.errorHandler = handler;
		this.translation = translation;
		this.connection = connection;
		this.instanceBase = instanceBase;
		// A plain prepared statement is chosen only when no parameter is OUT or INOUT and the
		// query is not wrapped in braces; otherwise a callable statement is needed so output
		// parameters can be registered and read back.
		if (translation.getOutputParamsCount() <= 0 && !translation.enforceProcedureCall()) {
			try {
				this.statement = connection.prepareStatement(translation.getSqlQuery());
			} catch (SQLException sqlException) {
				// A failure to prepare here is swallowed and leaves the field null, whereas a
				// failure in the callable branch propagates to the caller.
				statement = null;
			}
		} else {
			// need to handle output, using callable statement
			this.statement = connection.prepareCall(translation.getSqlQuery());
		}
		// Runs after the statement is chosen and reads only translation and format, both assigned
		// above.
		initQueryParameters();
	}

	public abstract void addRow(IRecord record) throws SQLException, InterruptedException;

	public abstract void initialize() throws SQLException;

	public abstract void finish() throws SQLException;

	public abstract void updateStatement(PreparedStatement preparedStatement);


	/**
	 * Returns with the statement untouched when the instance has no placeholder runtimes or the
	 * query holds none of them. Otherwise the query text is rewritten with this record's values, a
	 * new statement is prepared from it, and updateStatement decides what to do with it.
	 */
	public void replacePlaceholders(ScriptableJdbcStepInstanceBase instance, IRecord record, String sqlQuery) throws SQLException {
		if (instance.getPlaceholdersRuntimes() == null || instance.getPlaceholdersRuntimes().length == 0
				|| !SQLPlaceholderValidator.containsPlaceholders(sqlQuery, instance.getPlaceholdersRuntimes(), instance.getPhTemplate())) {
			return;
		} else {
			String queryToReplace = SQLPlaceholder.SQLPlaceholderRuntime.createReplacedQuery(instance, record, sqlQuery);
			updateStatement(connection.prepareStatement(queryToReplace));
		}
	}

	public void initialize(PreparedStatement statement) throws SQLException {
		// Only callable statements get output registration, and the null check covers processors
		// that were never built.
		if (statement instanceof CallableStatement && paramProcessors != null) {
			for (int i = 0; i < paramProcessors.length; i++) {
				paramProcessors[i].initializeStatement((CallableStatement) statement);
			}
		}
	}

	private void initQueryParameters() {
		SQLQueryParameter[] sqlParams = translation.getParameters();
		if (sqlParams != null) {
			this.paramProcessors = new ParameterProcessorFactory.IParameterProcessor[sqlParams.length];
			for (int i = 0; i < sqlParams.length; i++) {
				// JDBC indexes are 1-based, so the i-th translated parameter binds at position i +
				// 1; e.g. the first ? gets index 1.
				paramProcessors[i] = ParameterProcessorFactory.INSTANCE.getParameterProcessor(sqlParams[i], i + 1, format);
			}
		}
	}

	public void processPre(PreparedStatement statement, IRecord record) throws SQLException {
		// Each processor touches only its own index; IN and INOUT processors set a value, and the
		// others do nothing in this phase.
		for (int i = 0; i < paramProcessors.length; i++) {
			paramProcessors[i].runPre(statement, record);
		}

	}

	public void setErrorWriter(final IErrorWriter errorWriter) {
		this.errorWriter = errorWriter;
	}

	public void close() {
		SqlUtils.safeStatementClose(statement);
	}

	public void setRuntimeErrorSupport(IRuntimeErrorProcessingSupport support) {
		errorSupport = support;
	}
}
