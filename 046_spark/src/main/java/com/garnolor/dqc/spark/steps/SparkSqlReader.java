/*
 * A reader step that gets its data from a Spark SQL query, given either inline or as a file with a
 * charset, and maps the result onto the configured columns. validate rejects setting both sources,
 * then checkQueryString checks whichever source is set and tries to resolve it through
 * cleanQueryString. At run time createSparkDriver resolves the query again and passes it, with the
 * columns and output format, to SparkSqlReaderDriver. createSparkRuntime wraps this step in the
 * SparkShadowColumnsRuntime that the driver's per-partition conversion casts and uses on each
 * record.
 */
package com.garnolor.dqc.spark.steps;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.SQLCommand;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBase;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderColumn;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Reader step that reads data by a Spark SQL query (given directly or in a query file).
 */
@Algorithm(largeIcon="icons/SparkSqlReader.large.png", category=@AlgorithmCategory("category.input"))
@DisplayName("label.SparkSqlReader")
@UnsupportedStep({LaunchType.LOCAL,LaunchType.MAP_REDUCE})
public class SparkSqlReader extends ReaderBase implements IGenericSparkStep {

    // Shared empty array that stands in for "no columns", so the column getters return an empty
    // array instead of null.
    private final static JdbcReaderColumn[] NOCOLUMN = {};
	
	// Reader columns. The constructor and setColumns keep this non-null.
	private JdbcReaderColumn[] columns;


	// Inline query. Whenever it is non-blank, cleanQueryString returns it and ignores the file.
	String queryString;
	// Path to the query file, resolved through the model's file system. It is only read when
	// queryString is blank.
	private String queryFileName;
	// Charset name for reading the query file. Validation reports an error if it is null while a
	// file name is set.
	private String queryFileEncoding;

	
	/** Default constructor. */
	public SparkSqlReader() {
		super(null);
		// Starting from the empty array means a new step with no columns set yields an empty list,
		// not null.
		this.columns = NOCOLUMN;
	}

	@Override
	protected ColumnDef[] getInputColumns() {
		return this.columns;
	}
			
	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		super.validate(ctx, path);
		
        // trimToNull makes blank or whitespace-only values count as unset. When both sources are
        // set, only the conflict error is reported and the per-source checks are skipped.
        if ((StringUtil.trimToNull(this.queryString) != null)  &&  (StringUtil.trimToNull(this.queryFileName) != null)){
            ctx.addMessage(Severity.ERROR, "jdbc.query_string_conflict", null, path.getPath());
        } else {
            this.checkQueryString(ctx, path);
        }
	}

	/**
	 * Gets the queryFileEncoding.
	 * @return Returns the queryFileEncoding.
	 */
    @ValueList(source="com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", caseInsensitive=true)
	@DisplayPriority(priority=11)
	@PropertyTab("propertyTab.advanced")
	public String getQueryFileEncoding() {
		return this.queryFileEncoding;
	}

	/**
	 * Sets the queryFileEncoding.
	 * @param queryFileEncoding The queryFileEncoding to set.
	 */
	public void setQueryFileEncoding(String queryFileEncoding) {
		this.queryFileEncoding = queryFileEncoding;
	}

	/**
	 * Gets the column list for the result meta data.
	 * @return Returns the column list for the result meta data.
	 */
	@Required
	@DisplayPriority(priority=50)
	@PropertyCategory(value="propertyCategory.parameters", priority=10)
	@PropertyTab(value="propertyTab.columns", priority=150)
	@Expanded
	public JdbcReaderColumn[] getColumns() {
		return this.columns;
	}

	/**
	 * Sets the column list for the result meta data.
	 * @param columns The column list to set.
	 */
	public void setColumns(JdbcReaderColumn[] columns) {
		// A null argument is stored as the shared empty array.
		this.columns = (columns == null) ? NOCOLUMN : columns;
	}

	/**
	 * Gets the file name which contains the query.
	 * @return Returns the file name which contains the query.
	 */
	@FileName(existing=true, extension="sql")
	@DisableProtocol(resource=true)
	@DisplayPriority(priority=10)
	@PropertyTab(value="propertyTab.advanced", priority=200)
	public String getQueryFileName() {
		return this.queryFileName;
	}

	/**
	 * Sets the file name which contains the query.
	 * @param queryFileName The file name to set.
	 */
	public void setQueryFileName(String queryFileName) {
		this.queryFileName = queryFileName;
	}

	
	/**
	 * Gets the sql query string.
	 * @return Returns the sql query string.
	 */
	@SQLCommand(sourceName="dataSourceName")
	@Required
	@DoNotValidate
	@DisplayPriority(priority=11)
	@PropertyCategory(value="propertyCategory.parameters", priority=10)
	public String getQueryString() {
		return this.queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}


    // Reports at most one "missing" error and stops when neither source is set. For a file it
    // collects the encoding, path, existence and emptiness problems, and any of them ends the
    // check before the file is read. Otherwise it resolves the query once through cleanQueryString
    // and reports a read failure against the file property.
    private void checkQueryString(IValidationContext ctx, PathContext path) {
        PathContext queryPath = new PathContext();
        // These property paths come from a fresh PathContext, whereas the encoding error below is
        // built from the path argument.
        String pathQuery = queryPath.addProperty("queryString").getPath();
        String pathQueryFile = queryPath.addProperty("queryFileName").getPath();
        if ((StringUtil.trimToNull(this.queryString) == null) && (StringUtil.trimToNull(this.queryFileName) == null)){
            ctx.addMessage(Severity.ERROR, "jdbc.query_string_missing", null, pathQuery);
            return;
        }
        if (StringUtil.trimToNull(this.queryFileName) != null){
            boolean error = false;
            // Only sets the flag and does not return, so a missing encoding and a bad or empty
            // file can be reported in the same pass.
            if (this.getQueryFileEncoding() == null){
                ctx.addMessage(Severity.ERROR, "jdbc.query_file_no_encoding", null, path.addProperty("queryFileEncoding").getPath());
                error = true;
            }
		    
            IFileSystem fileSystem = this.getModel().getModelContext().getFileSystem();
            File f = null;
            try {
                f = fileSystem.getFile(this.getQueryFileName());
            } catch (PathException e){
                // f stays null after this, which makes the next check set the error flag without
                // adding a second message.
                ctx.addMessage(Severity.ERROR, "jdbc.query_file_invalid", new Object[]{queryFileName}, pathQueryFile);
            }
            if ((f == null) ||  (!f.exists()) || (f.isDirectory())){
                error = true;
            } else {
	            //check for empty files
	            if (f.length() == 0){
	                // A zero-length file is rejected here, before any reading. A file that holds
	                // only comment lines passes this check.
	                ctx.addMessage(Severity.ERROR, "jdbc.query_file_empty", new Object[]{queryFileName}, pathQueryFile);
	                error = true;
	            }
            }
            if (error)
	            return;
        }
        String value;
        try {
            // Runs the same resolution as runtime, so an unreadable file or a bad charset shows up
            // during validation.
            value = this.cleanQueryString();
            if (value == null){
                ctx.addMessage(Severity.ERROR, "jdbc.query_string_missing", null, pathQuery);
            }
        } catch (IOException e){
            ctx.addMessage(Severity.ERROR, "jdbc.query_string_read_error", new Object[]{e.getMessage()}, pathQueryFile);
        } catch (UnsupportedCharsetException e){
            // this error is connected to the "no encoding" problem and should be displayed with it as a single message
        }
    }
    
    // Returns the inline query unchanged when it is non-blank. Otherwise it reads the file in the
    // configured encoding, drops every line that begins with "--" at column 0, joins the rest with
    // single spaces and trims the result. Example: the lines "-- note", "select a", "from t" give
    // "select a from t". An indented "--" line or a trailing comment is kept.
    public String cleanQueryString() throws IOException {
        if (StringUtil.trimToNull(this.queryString) != null)
            return this.queryString;
        else {
            BufferedReader br = null;
            StringBuffer sb = new StringBuffer();
		    
            IFileSystem fileSystem = this.getModel().getModelContext().getFileSystem();
            try {
                // A bad path becomes an IllegalStateException here, not an IOException, so it is
                // not caught by the read-error branch in validation.
                br = new BufferedReader(FsUtil.createReader(fileSystem.getFile(this.getQueryFileName()), this.getQueryFileEncoding()));
            } catch (PathException e){
                // invalid path exception should be caught by validation, so this does not happen during runtime
                throw new IllegalStateException(e.getMessage());
            }
            try {
                String line;
                // The space added after each kept line stops the last token of one line from
                // merging with the first token of the next.
                while ((line = br.readLine()) != null)
                    if (!line.startsWith("--")) //filter the comments quick and dirty
                        sb.append(line).append(' ');
                return sb.toString().trim();
            } finally {
                // Any failure to close the reader is swallowed, so it cannot hide the query or an
                // exception from the read.
                if (br != null)
                	try {br.close();} catch (IOException e){}
            }
        }
    }

    public IGenericSparkDriver createSparkDriver(IAlgorithmContext ac) throws Exception {
		// The query file is read again at this point, so it must still exist and be readable at
		// run time, not only during validation.
		return new SparkSqlReaderDriver(getColumns(), this.outputFormat(), cleanQueryString());
	}
	
	public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
		// ConvertFunc casts the step runtime to this type, so the driver depends on this pairing.
		return new SparkShadowColumnsRuntime(this, ac.getProcessContext());
	}

	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        return null;
	}

	
}
