/*
 * Spark input step that reads a file source, such as csv, json or parquet, through a Spark
 * resource. The driver builds a config store from the step's options, path, format and a generated
 * DDL schema, then registers it with the resource registry. It later takes the registered RDD as
 * the step's output. When shadow columns exist, each record is widened to the full output format,
 * and shadow values are filled in by a runtime instance. The complex step made for the flow only
 * closes its output queue.
 */
package com.garnolor.dqc.tasks.hadoop.io.spark;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.spark.util.SparkSqlTypes;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBase;
import com.garnolor.dqc.tasks.common.config.ReaderBaseInstance;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkOption;
import com.garnolor.dqc.tasks.common.spark.SparkOptionEncrypted;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Spark reader step. Supports reading data from file source supported also by Spark (csv, json, parquet).
 */
@Algorithm(category = @AlgorithmCategory("category.input"), largeIcon = "icons/SparkReader.large.png")
@UnsupportedStep({LaunchType.LOCAL, LaunchType.MAP_REDUCE})
public class SparkReader extends ReaderBase implements ISparkStep {
    // Fully qualified class name of the resource implementation, passed as a string to the
    // registry when the driver registers the input.
    protected static final String RESOURCE_CLASS = "com.garnolor.dqc.spark.resources.DataFrameResource";
    private static final SparkReaderColumn[] NO_COLUMNS = new SparkReaderColumn[0];

    // Step-wide decimal parameters, used for a decimal column that has no parameters of its own or
    // that lies beyond the configured columns.
    private final DataTypeParameters dataTypeParameters = DataTypeParameters.createDefault();
    private String path;
    private String format;
    private SparkOption[] options = new SparkOption[0];
    private SparkOptionEncrypted[] optionsEncrypted = new SparkOptionEncrypted[0];
    private SparkReaderColumn[] columns = NO_COLUMNS;

    /**
     * Default construct.
     */
    public SparkReader() {
        super(null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The instance is bound to the output queue found in the endpoint mappings; its run only
        // closes that queue, while the data reaches the next step as the RDD set by the driver.
        return new SparkReaderInstance(this, findInQueue(out, epm, true), context);
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        return new SparkDriver(ac.getProcessContext().getFileSystem());
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        // Runtime without an output queue; the convert function receives a SparkReaderInstance as
        // its runtime and calls createRecord on it.
        return new SparkReaderInstance(this, null, ac);
    }

    @Override
    protected ColumnDef[] getInputColumns() {
        return columns;
    }

    /**
     * Path to file source.
     */
    @FileName(existing = true, write = false, canBeFolder = true)
    @DisplayPriority(priority = 40)
    public String getPath() {
        return path;
    }

    /**
     * Set path to file source.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * File source format - parquet,json or CSV.
     * CSV options should be specified in options property.
     */
    @DisplayPriority(priority = 42)
    public String getFormat() {
        return format;
    }

    /**
     * Sets file source format.
     */
    public void setFormat(String format) {
        this.format = format;
    }


    /**
     * List of Spark options.
     */
    @Expanded
    @DisplayPriority(priority = 50)
    public SparkOption[] getOptions() {
        return options;
    }


    // Joins the plain options and then the encrypted ones into one array, and createConfig writes
    // them in that order. If there are no encrypted options, toArray fills this.options itself
    // with the same elements; otherwise it allocates a new array.
    private SparkOption[] grabOptions() {
        SparkOption[] options = new SparkOption[0];
        List<SparkOption> list = new ArrayList<>(Arrays.asList(this.options));
        list.addAll(Arrays.asList(optionsEncrypted));
        options = list.toArray(this.options);
        return options;
    }

    /**
     * Set Spark options.
     */
    public void setOptions(SparkOption[] options) {
        // Null becomes an empty array, so createConfig can loop over the options without a null
        // check; the encrypted options and the columns follow the same rule.
        this.options = options == null ? new SparkOption[0] : options;
    }

    /**
     * List of Spark encrypted options.
     */
    @Expanded
    @DisplayPriority(priority = 50)
    public SparkOptionEncrypted[] getOptionsEncrypted() {
        return optionsEncrypted;
    }

    /**
     * Set Spark encrypted options.
     */
    public void setOptionsEncrypted(SparkOptionEncrypted[] options) {
        this.optionsEncrypted = options == null ? new SparkOptionEncrypted[0] : options;
    }

    /**
     * List of columns. Columns must match the order of columns in the file.
     */
    @Required
    @Expanded
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @DisplayPriority(priority = 60)
    public SparkReaderColumn[] getColumns() {
        return columns;
    }

    /**
     * Sets up list of columns.
     */
    public void setColumns(SparkReaderColumn[] columns) {
        // NO_COLUMNS keeps columns.length valid for getDataTypeParameters when no columns are set.
        this.columns = columns == null ? NO_COLUMNS : columns;
    }

    @DisplayPriority(priority = 13)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @Expanded
    public DataTypeParameters getDataTypeParameters() {
        return dataTypeParameters;
    }

    /*
     * Create config from given parameters
     */
    protected static IConfigStore createConfig(SparkOption[] options, IFileSystem fs, String path, String format,
                                               IRecordFormat recordFormat, DataTypeParameters defaultParams,
                                               ISparkColumn[] sparkColumns) throws ResourcePathException {
        MapConfigStore store = new MapConfigStore();
        // Options with a null value are skipped; the rest are stored under "option." plus the
        // name. For example, an option named header with value true becomes the key option.header.
        for (SparkOption option : options) {
            String value = option.getValue();
            if (value != null) {
                store.setValue("option." + option.getName(), value);
            }
        }
        // Path and format are stored only when set, while the Spark schema and the serialized
        // record format are always stored.
        if (path != null) {
            store.setValue("path", translatePath(fs, path));
        }
        if (format != null) {
            store.setValue("format", format);
        }
        store.setValue("schema", createSchema(recordFormat, defaultParams, sparkColumns));
        store.setValue("dqcSchema", DqcUtils.serializeFormat(recordFormat));
        return store;
    }

    /**
     * Create spark-compatible schema from given record format
     */
    protected static String createSchema(IRecordFormat recordFormat, DataTypeParameters defaultParams, ISparkColumn[] sparkColumns) {
        // Builds a comma-separated list of name and DDL type for each record-format column. Each
        // entry is written with a leading comma, and the first comma is removed at the end. For
        // example, the columns id and amount give ",id T1,amount T2(10,2)" and then "id T1,amount
        // T2(10,2)", where amount is decimal with the default parameters. An empty format yields
        // "".
        StringBuilder sbSchema = new StringBuilder();
        int i = 0;
        for (ColumnInfo ci : recordFormat.getColumns()) {
            SparkSqlTypes.SparkSqlType sqlType = SparkSqlTypes.getTypeForColumnType(ci.getType());
            String ddlTypeName = sqlType.getDdlName();
            if (sqlType == SparkSqlTypes.SparkSqlType.DECIMAL) {
                DataTypeParameters params = getDataTypeParameters(defaultParams, sparkColumns, i);
                ddlTypeName = ddlTypeName + "(" + params.getDecimalPrecision() + "," + params.getDecimalScale() + ")";
            }
            sbSchema.append(',')
                    .append(ci.getName())
                    .append(' ')
                    .append(ddlTypeName);
            // The counter follows the record-format position and serves as the index into the
            // configured Spark columns for decimal parameters.
            i++;
        }
        return sbSchema.length() > 0 ? sbSchema.substring(1) : "";
    }

    protected static DataTypeParameters getDataTypeParameters(DataTypeParameters defaultParams, ISparkColumn[] columns,
                                                              int columnIndex) {
        DataTypeParameters params = null;
        if (columnIndex < columns.length) {
            // Assumes columns and record format have the same order; record format entries beyond
            // the configured columns (such as shadow columns) use the defaults.
            params = columns[columnIndex].getDataTypeParameters();
        }
        // A configured column whose parameters are null also falls back to the defaults. For
        // example, with three columns, index 1 with null parameters and index 4 both get
        // defaultParams.
        if (params == null) {
            params = defaultParams;
        }
        return params;
    }

    /*
     * Translate path to Hadoop path when the resource supports it
     */
    protected static String translatePath(IFileSystem fs, String path) throws ResourcePathException {
        // Resolves the path through the process file system. If the resource adapts to the Hadoop
        // helper, its Hadoop path replaces the string; otherwise the path is returned unchanged.
        IResource res = fs.getResource(new Path(path));
        IHadoopResourceHelper hres = res.adaptTo(IHadoopResourceHelper.class);
        if (hres != null) {
            path = hres.getHadoopPath();
        }
        return path;
    }

    // Inner class, so it reads the reader's current path, format, options, columns and output
    // format when configureResources runs. configureResources must run before init, because init
    // reads the holder that it sets.
    private class SparkDriver extends SparkDriverBase {
        private final IFileSystem fs;
        private ISparkResourceRegistry.IRddHolder holder;

        private SparkDriver(IFileSystem fs) {
            this.fs = fs;
        }

        @Override
        public void configureResources(ISparkResourceRegistry registry) throws Exception {
            IConfigStore conf = createConfig(grabOptions(), fs, path, format, outputFormat(), getDataTypeParameters(), getColumns());
            // The resource is registered under the name "in" with the built config, and records
            // come back as SparkRecord.
            holder = registry.registerResource("in", conf, true, RESOURCE_CLASS, SparkRecord.class);
        }

        @Override
        protected void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
            IRdd<SparkRecord> rdd = holder.get();
            // Without shadow columns, the loaded RDD is passed on unchanged; with them, each
            // partition is mapped so every record is widened and its shadow columns are evaluated.
            if (shadowColumns.length == 0) {
                outs[0].setRdd(rdd);
            } else {
                outs[0].setRdd(rdd.mapPartitions(createConvertFunction(ctx)));
            }
        }
    }

    // Because this method is static, the function holds no reference to the reader; the runtime
    // instance comes through FunctionCtxWrap, and each record of a partition goes through
    // createRecord.
    private static IRddFunction<Iterator<SparkRecord>, Iterator<SparkRecord>> createConvertFunction(ISparkStepRuntimeContext ctx) {
        return new FunctionCtxWrap<Iterator<SparkRecord>, Iterator<SparkRecord>, SparkReaderInstance>(ctx) {
            @Override
            protected Iterator<SparkRecord> call(Iterator<SparkRecord> arg, SparkReaderInstance rtm) throws Exception {
                return new FunctionIterator<>(arg, rec -> rtm.createRecord(rec));
            }
        };
    }

    private static class SparkReaderInstance extends ReaderBaseInstance implements ISparkRuntime {
        private final IQueueInputEndpoint qOut;
        private final IRecordFormat fmt;
        /**
         * Column count of the full output format, shadow columns included, which sets the width of
         * every converted record.
         */
        private final int ncols;

        public SparkReaderInstance(SparkReader cfg, IQueueInputEndpoint qOut, IAlgorithmContext ctx) throws Exception {
            super(cfg, ctx);
            this.qOut = qOut;
            fmt = cfg.outputFormat();
            ncols = fmt.getColumns().length;
        }

        @Override
        public void run() throws Exception {
            // Records travel as RDDs and not through this queue, so the run only closes it.
            qOut.close();
        }

        /**
         * Copies the read values into a new array of ncols slots and keeps the record id. The
         * slots after the read values start as null until evaluateShadowColumns fills them. For
         * example, 3 read values with ncols 5 leave slots 3 and 4 for the shadow columns. An input
         * longer than ncols makes arraycopy throw.
         */
        public SparkRecord createRecord(SparkRecord rec) {
            Object[] inData = rec.getData();
            Object[] outData = new Object[ncols];
            System.arraycopy(inData, 0, outData, 0, inData.length);
            rec = new SparkRecord(rec.getRecordId(), outData);
            evaluateShadowColumns(rec);
            return rec;
        }
    }
}
