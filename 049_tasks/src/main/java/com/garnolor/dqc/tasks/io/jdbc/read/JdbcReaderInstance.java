/*
 * Performs one JDBC read: the constructor copies settings from JdbcReader, creates a write binding
 * on the output format for each configured column, resolves the query text and wraps the named
 * data source for logging. run opens a connection, runs the before script, executes the query with
 * placeholders replaced, matches result columns to configured columns by label, turns each row
 * into a record passed through a batcher to the output queue, and runs the after script only if
 * reading succeeded. The arrays columns and bindings, and the SQL bindings built in each run,
 * share indexes, so entry i in each refers to the same column. Failures are reported through the
 * process's error processing support, and the outer finally closes the connection.
 */
package com.garnolor.dqc.tasks.io.jdbc.read;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.LoggingDataSource;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.config.ReaderBaseInstance;
import com.garnolor.dqc.tasks.io.jdbc.ScriptableJdbcStepInstanceBase;
import com.garnolor.dqc.tasks.io.jdbc.bindings.ISqlBinding;
import com.garnolor.dqc.tasks.io.jdbc.bindings.SqlBindingBase;
import com.garnolor.dqc.tasks.placeholders.SQLPlaceholder;
import com.garnolor.dqc.tasks.placeholders.SQLPlaceholderValidator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class JdbcReaderInstance extends ScriptableJdbcStepInstanceBase {

    /**
     * Queue endpoint that receives the batched records.
     */
    protected final IQueueInputEndpoint in;
    protected final IRecordFormat fmt;
    /**
     * Write bindings into the output record format, one for each entry of columns, at the same
     * index.
     */
    protected final Binding[] bindings;
    protected final String queryString;
    protected final JdbcReaderColumn[] columns;
    protected String dataSourceName;
    /**
     * Logging wrapper around the data source found by name; the constructor throws instead of
     * leaving it null.
     */
    protected IDataSource dataSource;

    protected ReaderBaseInstance readerBaseInstance;
    protected IProcessContext pContext;
    /**
     * Assigned in run and closed in its outer finally.
     */
    protected IConnection connection;

    /**
     * Creates reader instance of jdbc execution.
     *
     * @param in
     *            the in queue
     * @param cfg
     *            jdbc reader configuration
     * @param context
     *            algorithm context
     * @throws Exception
     *             if instantiation of jdbc reader failed
     */
    public JdbcReaderInstance(IQueueInputEndpoint in, final JdbcReader cfg, IAlgorithmContext context) throws Exception {
        // Blank before and after scripts are passed on as null.
        super(StringUtil.trimToNull(cfg.getBeforeScript()), StringUtil.trimToNull(cfg.getAfterScript()));
        this.readerBaseInstance = new ReaderBaseInstance(cfg, context);
        this.in = in;
        this.fmt = cfg.outputFormat();
        this.columns = cfg.getColumns();
        this.bindings = new Binding[columns.length];
        this.dataSourceName = cfg.getDataSourceName();
        for (int i = 0; i < columns.length; i++) {
            // Bindings are created by column name on the output format with write access, in the
            // same order as columns.
            this.bindings[i] = fmt.createBinding(columns[i].getName(), AccessMode.WRITE);
        }
        // The query is resolved once here, either the inline string or the file contents with
        // comment lines removed, and it keeps its placeholders.
        this.queryString = cfg.cleanQueryString();
        this.pContext = context.getProcessContext();
        this.logger = pContext.getLogger();

        // Statements on this data source are logged through a sub-logger created from the step id.
        this.dataSource = LoggingDataSource.create(pContext.getDatabaseSupport().getDataSourceByName(dataSourceName), logger.createSubLogger(cfg.getId()));
        if (dataSource == null) {
            throw new IllegalStateException("Data source could not be found.");
        }

        // Placeholder runtimes and the template are stored in base-class fields and are used by
        // replacePlaceholders at run time.
        this.placeholdersRuntimes = SQLPlaceholder.SQLPlaceholderRuntime.createPlaceholderRuntimes(context.getProcessContext(), cfg.getPlaceholders());
        this.phTemplate = cfg.getPlaceholderTemplate();
    }

    /**
     * Every error path here reports with ERROR severity through abortExecution, passing the
     * message key, the cause and the message arguments.
     */
    private static void handleErrorState(IRuntimeErrorProcessingSupport errSupport, Throwable t, String msgKey, Object... args) {
        errSupport.abortExecution(RuntimeErrorSeverity.ERROR, msgKey, t, args);
    }

    private String replacePlaceholders(String queryString) {
        // Replacement is attempted only when placeholder runtimes exist and the query contains one
        // of them in the template's marks; otherwise the query is used unchanged.
        if (placeholdersRuntimes != null && placeholdersRuntimes.length != 0 && SQLPlaceholderValidator.containsPlaceholders(queryString, placeholdersRuntimes, phTemplate)) {
            return SQLPlaceholder.SQLPlaceholderRuntime.createReplacedQuery(this, null, queryString);
        }
        return queryString;
    }

    @Override
    public void run() throws Exception {
        try {
            // Records pass through a batcher with a batch size of 25; the flush after the row loop
            // hands over whatever it still holds.
            QueueBatcher b = new QueueBatcher(in, 25);
            IRuntimeErrorProcessingSupport errorProcessingSupport = pContext.getErrorProcessingSupport();

            connection = init(dataSource, errorProcessingSupport);
            // A null connection means the failure was already reported, so nothing else runs; the
            // outer finally still executes.
            if (connection == null) {
                return;
            }
            // The before script runs on the same connection before the statement is prepared, so
            // whatever it sets up on that connection is in place for the query.
            runBeforeScript(connection, errorProcessingSupport, beforeScript);
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
                // Placeholders are replaced at run time, so the stored queryString still contains
                // them.
                stmt = connection.prepareStatement(replacePlaceholders(queryString));
                rs = stmt.executeQuery();
                ResultSetMetaData metaData = rs.getMetaData();
                //create a sql binding for each column
                ISqlBinding[] sqlBindings = createSqlBindings(metaData);
                // Each row becomes one record; a failure in any row, such as a conversion error
                // from createRecord, ends the read and lands in the catch below.
                while (rs.next()) {
                    b.addRecord(createRecord(rs, sqlBindings));
                }
                b.flush();
            } catch (Throwable t) {
                // Any Throwable, including a configured column missing from the result, is
                // reported with the exception's message as its argument.
                handleErrorState(errorProcessingSupport, t, "runtime.error.jdbc_reader_error", ExceptionUtil.getExceptionMessage(t));
                // the after script is skipped when reading fails
                return;
            } finally {
                // Result set and statement are closed before the after script runs, whether
                // reading succeeded or not.
                SqlUtils.safeResultSetClose(rs);
                SqlUtils.safeStatementClose(stmt);
            }
            runAfterScript(connection, errorProcessingSupport, afterScript);
        } finally {
            SqlUtils.safeConnectionClose(connection);
        }
    }

    /**
     * Creates new JDBC connection for given dataSource and error support.
     * @param dataSource
     * @param errorProcessingSupport
     * @return new connection or null if it fails and error support was provided
     * @throws Exception if it fails and error supports was not provided
     */
    protected static IConnection init(IDataSource dataSource, IRuntimeErrorProcessingSupport errorProcessingSupport) throws Exception {
        // Returns the fetched connection; when fetching fails and error support is present, the
        // failure is reported and the connection stays null.
        IConnection connection = null;
        try {
            connection = dataSource.getBigDataFetchingConnection();
        } catch (Exception e) {
            // Without error support the exception propagates to the caller unchanged.
            if (errorProcessingSupport == null) throw e;
            handleErrorState(errorProcessingSupport, e, "runtime.error.jdbc_connection_error");
        }
        return connection;
    }

    /**
     * Runs beforeScript on connections.
     * @param beforeScript
     * @throws Exception in case it fails and error processing support was not provided
     */
    protected static void runBeforeScript(IConnection connection, IRuntimeErrorProcessingSupport errorProcessingSupport, String beforeScript) throws Exception {
        try {
            // A failure is rethrown when there is no error support and is otherwise reported under
            // the before-script key; runAfterScript follows the same pattern with its own key.
            SqlUtils.execTransactionalQuery(connection, beforeScript);
        } catch (Exception e) {
            if (errorProcessingSupport == null) throw e;
            handleErrorState(errorProcessingSupport, e, "runtime.error.jdbc_before_script_error");
        }
    }

    /**
     * Runs AFTER script on connection.
     * @param afterScript
     * @param errorProcessingSupport
     * @throws Exception in case of failure if error processing support was not provided
     */
    protected static void runAfterScript(IConnection connection, IRuntimeErrorProcessingSupport errorProcessingSupport, String afterScript) throws Exception {
        try {
            SqlUtils.execTransactionalQuery(connection, afterScript);
        } catch (Exception e) {
            if (errorProcessingSupport == null) throw e;
            handleErrorState(errorProcessingSupport, e, "runtime.error.jdbc_after_script_error");
        }
    }

    /**
     * Create the sql binding for each requested column according to database meta data
     * @param metaData The <code>ResultSetMetaData</code> to be used to create the mapping for
     * @return the array of corresponding sql bindings to the cif definition columns
     * @throws SQLException if a sql exception occurs
     */
    private ISqlBinding[] createSqlBindings(ResultSetMetaData metaData) throws SQLException {
        // JDBC column indexes start at 1.
        int sqlColCount = metaData.getColumnCount();
        Map<String, Integer> sqlColMap = new HashMap<>();
        //Populate the map
        for (int i=1; i<=sqlColCount; i++) {
            // Labels are uppercased so the lookup ignores case; when two result columns share a
            // label, the later index wins.
            sqlColMap.put(metaData.getColumnLabel(i).toUpperCase(), i);
        }
        ISqlBinding[] sqlBindings = new ISqlBinding[this.bindings.length];
        for (int i=0; i<sqlBindings.length; i++) {
            JdbcReaderColumn col = this.columns[i];
            // The source name is src when that is set, else the column name; for example, a column
            // named id with no src matches a result label ID, Id or id.
            String sqlName = StringUtil.trimToNull(col.getSrc());
            if (sqlName == null) {
                sqlName = StringUtil.trimToNull(col.getName());
            }
            Integer sqlColIdx = sqlColMap.get(sqlName.toUpperCase());
            if (sqlColIdx == null) {
                // A configured column missing from the result fails the whole read, while extra
                // result columns are ignored.
                throw new IllegalStateException("The query result does not contain column/label: " + sqlName);
            }
            sqlBindings[i] = createSqlBinding(this.columns[i], metaData, sqlColIdx);
        }
        return sqlBindings;
    }

    private ISqlBinding createSqlBinding(JdbcReaderColumn column, ResultSetMetaData metaData, int sqlColumnIndex) throws SQLException {
        // The configured column type, not the SQL type, chooses the binding; the checks run in
        // this order and the first match wins, with the metadata and index passed to the factory.
        RuntimeDataType type = RuntimeDataType.from(column.getType());
        if (type.isBoolean()) {
            return SqlBindingBase.createBooleanBinding(sqlColumnIndex, metaData);
        } else if (type.isDateTime()) {
            return SqlBindingBase.createDateBinding(sqlColumnIndex, metaData);
        } else if (type.isDay()) {
            return SqlBindingBase.createDayBinding(sqlColumnIndex, metaData);
        } else if (type.isInteger()) {
            return SqlBindingBase.createIntegerBinding(sqlColumnIndex, metaData);
        } else if (type.isString()) {
            return SqlBindingBase.createStringBinding(sqlColumnIndex, metaData);
        } else if (type.isLong()) {
            return SqlBindingBase.createLongBinding(sqlColumnIndex, metaData);
        } else if (type.isFloat()) {
            // Float columns are read through the double binding.
            return SqlBindingBase.createDoubleBinding(sqlColumnIndex, metaData);
        } else {
            throw new IllegalStateException("Invalid cif column type specified for sql column '"+metaData.getColumnName(sqlColumnIndex)+"'");
        }
    }

    private IRecord createRecord(ResultSet rs, ISqlBinding[] sqlBindings) throws WrappingRuntimeException {
        // Each row gets a new record from the output format.
        IRecord r = this.fmt.createNewRecord();
        Object value=null;
        for (int i=0; i<sqlBindings.length; i++) {
            try {
                // value is reset before each read so that, if the read fails, the error message
                // shows a null value rather than the previous column's value.
                value=null;
                value = sqlBindings[i].get(rs);
                // Index i links the SQL binding, the write binding and the configured column.
                this.bindings[i].set(r, value);
            } catch (Throwable ex) {
                JdbcReaderColumn col = this.columns[i];
                String srcDefinition = StringUtil.trimToNull(col.getSrc());
                if (srcDefinition == null) {
                    srcDefinition=col.getName();
                }
                // The message names the source column, its configured type, the value read with
                // its class, and the cause's message.
                StringBuilder sb = new StringBuilder("Error creating record: ");
                sb.append("Source column: '").append(srcDefinition);
                sb.append("', column type: '").append(col.getType().name());
                sb.append("', read value: '").append(value==null ? "<null value>" : value);
                sb.append("', read object type: '").append(value != null ? value.getClass().getName() : "<null value type>");
                sb.append("', cause: ").append(ex.getMessage());

                // The cause is kept in the wrapper, and run's catch reports it.
                throw new WrappingRuntimeException(sb.toString(), ex);
            }
        }
        // Shadow columns are evaluated only after all regular columns have been set on the record.
        this.readerBaseInstance.evaluateShadowColumns(r);
        return r;
    }

    /**
     * These three getters serve JdbcReaderShowQueriesAction; the query is returned as it was
     * before placeholder replacement.
     */
    public String getBeforeScriptValue() {
        return beforeScript;
    }

    public String getAfterScriptValue() {
        return afterScript;
    }

    public String getQueryStringValue() {
        return queryString;
    }
}
