/*
 * Configures a step that reads records from a JDBC data source: its properties hold the output
 * columns, a query given either inline or as a file, optional scripts run before and after the
 * query, the data source name and SQL placeholders. Validation requires exactly one query source
 * and, for a query file, an encoding, an existing non-empty file, and a successful read of it
 * through cleanQueryString. createComplexStep hands this configuration to JdbcReaderInstance,
 * which reads the properties and resolves the query text while it is being constructed. The
 * annotations on the getters attach property metadata to each setting.
 */
package com.garnolor.dqc.tasks.io.jdbc.read;

import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.SQLCommand;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IStepAction;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBase;
import com.garnolor.dqc.tasks.placeholders.SQLPlaceholder;
import com.garnolor.dqc.tasks.placeholders.SQLPlaceholderValidator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

@Algorithm(
        largeIcon = "icons/JdbcReader.large.png",
        category = @AlgorithmCategory("category.input")
)
public class JdbcReader extends ReaderBase {

    /**
     * Shared empty array used when no columns are set, so columns is never null and
     * JdbcReaderInstance can take its length directly.
     */
    private static final JdbcReaderColumn[] NOCOLUMN = new JdbcReaderColumn[0];

    private JdbcReaderColumn[] columns = NOCOLUMN;
    private String queryString;
    private String queryFileName;
    private String queryFileEncoding;
    private String beforeScript;
    private String afterScript;
    private String dataSourceName;
    /**
     * Created eagerly so the begin and end mark setters can write into it at any time; the same
     * object is handed to the validator and, through getPlaceholderTemplate, to the runtime
     * instance.
     */
    private SQLPlaceholder.PlaceholderTemplate placeholderTemplate = new SQLPlaceholder.PlaceholderTemplate();
    /**
     * May be null; setPlaceholders stores the array exactly as given.
     */
    private SQLPlaceholder[] placeholders;

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Looks up the queue endpoint for this step's out endpoint among the given mappings.
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        // The instance's constructor reads the query file and looks up the data source, so
        // failures there surface from this call.
        return new JdbcReaderInstance(qOut, this, context);
    }

    @Override
    protected ColumnDef[] getInputColumns() {
        // The base reader uses these as its input column definitions; it is the same array that
        // getColumns returns.
        return columns;
    }

    /**
     * Creates reader instance.
     */
    public JdbcReader() {
        super("Fohjof0Joqvu");
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);
        // Placeholders are checked against the inline query string only; a query that comes from a
        // file does not pass through this check.
        SQLPlaceholderValidator.validate(ctx, path, queryString, "queryString", placeholders, placeholderTemplate);
        // Setting both an inline query and a query file is an error on its own, and
        // checkQueryString is skipped in that case; whitespace-only values count as unset.
        if (StringUtil.trimToNull(queryString) != null && StringUtil.trimToNull(queryFileName) != null) {
            ctx.addMessage(Severity.ERROR, "jdbc.query_string_conflict", null, path.getPath());
        }
        else {
            checkQueryString(ctx, path);
        }
    }

    /**
     * Check queryString and queryFile properties
     *
     * @param ctx  validation context
     * @param path path
     */
    private void checkQueryString(IValidationContext ctx, PathContext path) {
        PathContext queryPath = new PathContext();
        String pathQuery = queryPath.addProperty("queryString").getPath();
        String pathQueryFile = queryPath.addProperty("queryFileName").getPath();

        // With neither source set there is nothing to read, so the missing-query message is the
        // only one reported.
        if (StringUtil.trimToNull(queryString) == null && StringUtil.trimToNull(queryFileName) == null) {
            ctx.addMessage(Severity.ERROR, "jdbc.query_string_missing", null, pathQuery);
            return;
        }
        else if (StringUtil.trimToNull(queryFileName) != null) {
            // For a file-based query, error gathers every file problem so several messages can be
            // reported together, and the final read below is skipped if any was found.
            boolean error = false;
            // Only null counts as missing here; a blank encoding passes this check.
            if (getQueryFileEncoding() == null) {
                ctx.addMessage(Severity.ERROR, "jdbc.query_file_no_encoding", null, path.addProperty("queryFileEncoding").getPath());
                error = true;
            }
            IFileSystem fileSystem = getModel().getModelContext().getFileSystem();
            File f = null;
            // If the path cannot be resolved, f stays null and the check below sets error.
            try {
                f = fileSystem.getFile(getQueryFileName());
            } catch (PathException e) {
                ctx.addMessage(Severity.ERROR, "jdbc.query_file_invalid", new Object[]{queryFileName}, pathQueryFile);
            }
            // A missing file or a directory stops the check before the read is attempted.
            if (f == null || !f.exists() || f.isDirectory()) {
                error = true;
            }
            else {
                if (f.length() == 0l) {
                    ctx.addMessage(Severity.ERROR, "jdbc.query_file_empty", new Object[]{queryFileName}, pathQueryFile);
                    error = true;
                }
            }
            if (error) {
                return;
            }
        }
        // Reaching this point means exactly one source is set and, for a file, it exists, is
        // non-empty and has an encoding; cleanQueryString then proves the file can actually be
        // opened and decoded.
        try {
            String value = cleanQueryString();
            if (value == null) {
                ctx.addMessage(Severity.ERROR, "jdbc.query_string_missing", null, pathQuery);
            }
        }
        catch (IOException e) {
            // Read failures are reported against the query file path, because an inline query is
            // returned without any I/O.
            ctx.addMessage(Severity.ERROR, "jdbc.query_string_read_error", new Object[]{e.getMessage()}, pathQueryFile);
        }
        catch (UnsupportedCharsetException e) {

        }
    }

    /**
     * Columns to be read from input
     *
     * @return columns
     */
    @Required
    @DisplayPriority(priority = 50)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @Expanded
    public JdbcReaderColumn[] getColumns() {
        return columns;
    }

    /**
     * columns
     *
     * @param columns the columns to set
     */
    public void setColumns(JdbcReaderColumn[] columns) {
        // Null is replaced by the shared empty array, keeping columns non-null.
        this.columns = columns == null ? NOCOLUMN : columns;
    }

    /**
     * @return query string
     */
    @SQLCommand(sourceName = "dataSourceName")
    @Required
    @DoNotValidate
    @DisplayPriority(priority = 11)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getQueryString() {
        return queryString;
    }

    /**
     * @param queryString the query string to set
     */
    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    /**
     * Name of the file containing the query
     *
     * @return query file name or null
     */
    @FileName(existing = true, extension = "sql")
    @DisableProtocol(resource = true)
    @DisplayPriority(priority = 10)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public String getQueryFileName() {
        return queryFileName;
    }

    /**
     * @param queryFileName the queryFile to set
     */
    public void setQueryFileName(String queryFileName) {
        this.queryFileName = queryFileName;
    }

    /**
     * Encoding of the query file
     *
     * @return query file encoding or null
     */
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", caseInsensitive = true)
    @DisplayPriority(priority = 11)
    @PropertyTab("propertyTab.advanced")
    public String getQueryFileEncoding() {
        return queryFileEncoding;
    }

    /**
     * @param queryFileEncoding the query file encoding to set
     */
    public void setQueryFileEncoding(String queryFileEncoding) {
        this.queryFileEncoding = queryFileEncoding;
    }

    /**
     * Returns the query string, or the query read from the query file with lines starting with "--" left out.
     *
     * @return the query string
     * @throws IOException if an I/O error occurs
     */
    public String cleanQueryString() throws IOException {
        // A non-blank inline query wins and is returned untrimmed; the file is read only when the
        // inline query is null or blank.
        if (StringUtil.trimToNull(queryString) != null) {
            return queryString;
        }
        else {
            BufferedReader br = null;
            StringBuffer sb = new StringBuffer();
            IFileSystem fileSystem = getModel().getModelContext().getFileSystem();
            try {
                try {
                    // Opens the query file through the model's file system with the configured
                    // encoding; a PathException is rethrown as an IllegalStateException that keeps
                    // only its message.
                    br = new BufferedReader(FsUtil.createReader(fileSystem.getFile(getQueryFileName()), getQueryFileEncoding()));
                } catch (PathException e) {
                    throw new IllegalStateException(e.getMessage());
                }

                String line;

                while ((line = br.readLine()) != null) {
                    // Only lines that begin with -- at their first character are dropped; an
                    // indented comment line stays in the query.
                    if (!line.startsWith("--")) {
                        // Each kept line is followed by one space, so line breaks become spaces:
                        // lines '-- list', 'SELECT a' and 'FROM t' become 'SELECT a FROM t '
                        // before the trim.
                        sb.append(line).append(' ');
                    }
                }
                // The trim removes the trailing space; a file holding only comment lines yields an
                // empty string.
                return sb.toString().trim();
            }
            finally {
                // br is null when opening failed, so only a reader that was opened is closed; an
                // exception from close is ignored and cannot replace the result or an earlier
                // exception.
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Name of the data source to read from
     *
     * @param dataSourceName the dataSourceName to set
     */
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public void setDataSourceName(String dataSourceName) {
        // The runtime instance looks up the data source by this name when it is constructed.
        this.dataSourceName = dataSourceName;
    }

    @DataSource
    @Required
    public String getDataSourceName() {
        return dataSourceName;
    }

    /**
     * Script to be executed before query
     *
     * @return the beforeScript
     */
    @SQLCommand(sourceName = "dataSourceName")
    @DisplayPriority(priority = 20)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public String getBeforeScript() {
        // The runtime instance trims this and treats a blank script as null; it runs on the same
        // connection before the query.
        return beforeScript;
    }

    /**
     * @param beforeScript the beforeScript to set
     */
    public void setBeforeScript(String beforeScript) {
        this.beforeScript = beforeScript;
    }

    /**
     * Script to be executed after query
     *
     * @return the afterScript
     */
    @SQLCommand(sourceName = "dataSourceName")
    @DisplayPriority(priority = 21)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public String getAfterScript() {
        // Runs on the same connection, and only after every row was read without error.
        return afterScript;
    }

    /**
     * @param afterScript the afterScript to set
     */
    public void setAfterScript(String afterScript) {
        this.afterScript = afterScript;
    }

    /**
     * Begin mark of variable placeholder
     *
     * @return begin mark
     */
    @DisplayPriority(priority = 60)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @PropertyCategory("tasks.sql.propertyCategory.placeholders")
    public String getPlaceholderBeginMark() {
        // Begin and end marks are kept in the placeholder template, not in fields of this class.
        return placeholderTemplate.getBegin();
    }

    public void setPlaceholderBeginMark(String begin) {
        this.placeholderTemplate.setBegin(begin);
    }

    /**
     * End mark of variable placeholder
     *
     * @return end mark
     */
    @DisplayPriority(priority = 70)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @PropertyCategory("tasks.sql.propertyCategory.placeholders")
    public String getPlaceholderEndMark() {
        return placeholderTemplate.getEnd();
    }

    public void setPlaceholderEndMark(String end) {
        this.placeholderTemplate.setEnd(end);
    }

    /**
     * SQL placeholders
     *
     * @return placeholders
     */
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

    /**
     * Placeholder template
     *
     * @return placeholder template
     */
    @Invisible
    public SQLPlaceholder.PlaceholderTemplate getPlaceholderTemplate() {
        // The template object itself is returned, so the runtime instance shares it with this
        // configuration.
        return this.placeholderTemplate;
    }

    public IStepAction[] getStepActions() {
        // A new action object is created on each call; it reads its values from JdbcReaderInstance
        // objects.
        return new IStepAction[] { new JdbcReaderShowQueriesAction() };
    }

    /**
     * @return false, as this algorithm does not support monitoring.
     */
    @Override
    public boolean supportsMonitoring() {
        return false;
    }


}
