package com.garnolor.dqc.tasks.hadoop.io.spark;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Spark DataFrame writer step.
 */
@Algorithm(category=@AlgorithmCategory("category.output"), largeIcon = "icons/SparkWriter.large.png")
@UnsupportedStep({LaunchType.LOCAL, LaunchType.MAP_REDUCE})
public class SparkWriter extends WriterBase implements ISparkStep {
	// Shared empty array that setColumns stores when it is given null, so the columns array is
	// never null.
	private final static SparkWriterColumn[] NO_COLUMNS = new SparkWriterColumn[0];

	private final DataTypeParameters dataTypeParameters = DataTypeParameters.createDefault();

	private String format;
	// Options default to empty arrays, and their setters turn null into an empty array, so
	// grabOptions can always wrap both with Arrays.asList.
	private SparkOption[] options = new SparkOption[0];
	private SparkOptionEncrypted[] optionsEncrypted = new SparkOptionEncrypted[0];
	private SparkWriterColumn[] columns = new SparkWriterColumn[0];
	// Defaults to file-system saving. createConfig casts any value that is not a
	// SparkWriterSaveAsTableOptions to SparkWriterSaveOptions.
	private ISparkWriterSaveOptions saveOptions = new SparkWriterSaveOptions();
	private SparkWriterBucketOptions bucketOptions;
	private SparkWriterPartitionOptions partitionOptions;
	// The default mode makes the write fail when the target already exists. createConfig skips the
	// saveMode key when this is null.
	private SparkWriterSaveMode saveMode = SparkWriterSaveMode.ERRORIFEXISTS;
	
	/**
	 * Creates a new uninitialized SparkWriter step.
	 */
	public SparkWriter() {
		// Passes null to the WriterBase constructor.
		super(null);
	}

	/** {@inheritDoc} */
	@Override
	protected IComplexStep createComplexStep(IQueueOutputEndpoint qIn, WriterColumn[] cols, IAlgorithmContext actx)
			throws Exception {
		return new SparkWriterInstance(this, qIn, cols, actx);
	}
	
	/** {@inheritDoc} */
	@Override
	protected ColumnExprDef[] getOutputColumns() {
		return columns;
	}

	/** {@inheritDoc} */
	@Override
	public ISparkDriver createSparkDriver(IAlgorithmContext ctx) {
		return new SparkDriver(ctx.getProcessContext().getFileSystem());
	}

	/** {@inheritDoc} */
	@Override
	public ISparkRuntime createSparkRuntime(IAlgorithmContext ctx) throws Exception {
		// The runtime gets no input endpoint. Only createRecord is reached through Spark, so run()
		// must not be called on this instance.
		return new SparkWriterInstance(this, null, createWriterColumns(ctx.getProcessContext()), ctx);
	}

	/**
	 * Returns the name of the file or table format of the input data. 
	 * @return the name of the file, format or table for the data.
	 */
	@DisplayPriority(priority = 42)
	@Required
	public String getFormat() {
		return format;
	}

	/**
	 * Sets the name of the file or table format of the input data.
	 * @param format the name of the file, format or table for the data.
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Returns the optional parameters for standard file parsers.
	 * @return the configuration options for the file parsers.
	 */
	@Expanded
	@DisplayPriority(priority = 50)
	public SparkOption[] getOptions() {
		return options;
	}

	// Merges plain and encrypted options into one array, plain options first. This works because
	// SparkOptionEncrypted is a SparkOption.
	private SparkOption[] grabOptions() {
		SparkOption[] result = new SparkOption[0];
		List<SparkOption> list = new ArrayList<>(Arrays.asList(options));
		list.addAll(Arrays.asList(optionsEncrypted));
		// toArray reuses the options array only when the merged list fits in it. That happens only
		// when there are no encrypted options, and then the result is that same array.
		result = list.toArray(options);
		return result;
	}
	/**
	 * Sets the optional parameters for standard file parsers.
	 * @param options the configuration options for the file parsers.
	 */
	public void setOptions(SparkOption[] options) {
		this.options = options == null ? new SparkOption[0] : options;
	}
	
	/**
	 * Returns the optional parameters for standard file parsers. This is equivalent to Options, but stores values as encrypted.
	 * @return the configuration options for the file parsers.
	 */
	@Expanded
	@DisplayPriority(priority = 50)
	public SparkOptionEncrypted[] getOptionsEncrypted() {
		return optionsEncrypted;
	}

	/**
	 * Sets the optional parameters for standard file parsers. This is equivalent to Options, but stores values as encrypted.
	 * @param options the configuration options for the file parsers.
	 */
	public void setOptionsEncrypted(SparkOptionEncrypted[] options) {
		this.optionsEncrypted = options == null ? new SparkOptionEncrypted[0] : options;
	}
	/**
	 * Returns the definition of columns that will be saved on output.
	 * @return the definition of the columns on output.
	 */
	@Expanded
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@PropertyTab(value = "propertyTab.columns", priority = 150)
	@DisplayPriority(priority = 60)
	public SparkWriterColumn[] getColumns() {
		return columns;
	}
	
	/**
	 * Sets the definition of columns that will be saved on output.
	 * @param columns the definition of the columns on output.
	 */
	public void setColumns(SparkWriterColumn[] columns) {
		this.columns = columns == null ? NO_COLUMNS : columns;
	}
	
	/**
	 * Returns the data saving options. This object identifies where the data will be saved and the data format.
	 * @return the data saving options.
	 */
	@Required
	@Expanded
	@DisplayPriority(priority = 45)
	public ISparkWriterSaveOptions getSaveOptions() {
		return saveOptions;
	}

	/**
	 * Sets the data saving options. This object identifies where the data will be saved and the data format.
	 * @param saveOptions the data saving options.
	 */
	public void setSaveOptions(ISparkWriterSaveOptions saveOptions) {
		this.saveOptions = saveOptions;
	}

	/**
	 * Returns the options used for bucketing the data.
	 * @return the options for bucketing the data.
	 */
	@Expanded
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@PropertyTab(value = "hadoop.io.spark.writer.bucketingTab", priority = 160)
	@DisplayPriority(priority = 20)
	public SparkWriterBucketOptions getBucketOptions() {
		return bucketOptions;
	}

	/**
	 * Sets the options used for bucketing the data.
	 * @param bucketOptions the options for bucketing the data.
	 */
	public void setBucketOptions(SparkWriterBucketOptions bucketOptions) {
		this.bucketOptions = bucketOptions;
	}

	/**
	 * Returns the options used for partitioning the data.
	 * @return the options for partitioning the data.
	 */
	@Expanded
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@PropertyTab(value = "hadoop.io.spark.writer.partitioningTab", priority = 170)
	@DisplayPriority(priority = 20)
	public SparkWriterPartitionOptions getPartitionOptions() {
		return partitionOptions;
	}

	/**
	 * Sets the options used for partitioning the data.
	 * @param partitionOptions the options for partitioning the data.
	 */
	public void setPartitionOptions(SparkWriterPartitionOptions partitionOptions) {
		this.partitionOptions = partitionOptions;
	}
	
	
	
	@DisplayPriority(priority = 13)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@Expanded
	public DataTypeParameters getDataTypeParameters() {
		return dataTypeParameters;
	}

	/** {@inheritDoc} */
	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		super.validate(ctx, path);
		Set<String> columnNames = new HashSet<String>();
		IRecordFormat fmt = outputFormat();
		if(fmt != null) {
			for(ColumnInfo col : fmt.getColumns()) {
				columnNames.add(col.getName());
			}
		}			
		if(partitionOptions != null) {
			PartitionColumn[] partitionColumns = partitionOptions.getColumns();
			if(partitionColumns != null) {
				PathContext pathContext = path.addProperty("partitionOptions").addProperty("columns");
				int i = 0;
				for(PartitionColumn col : partitionColumns) {
					if(!columnNames.contains(col.getName())) {
						// The message path points at the name of the offending entry, for example
						// partitionOptions.columns[2].name.
						ctx.addMessage(Severity.ERROR, "hadoop.io.spark.writer.invalidPartitioningColumn", new String[] {col.getName()}, pathContext.addIndex(i).addProperty("name"));
					}
					i++;
				}
			}
		}
		if(bucketOptions != null) {
			PartitionColumn[] bucketColumns = bucketOptions.getColumns();
			if(bucketColumns != null) {
				PathContext pathContext = path.addProperty("bucketOptions").addProperty("columns");
				int i = 0;
				for(PartitionColumn col : bucketColumns) {
					if(!columnNames.contains(col.getName())) {
						ctx.addMessage(Severity.ERROR, "hadoop.io.spark.writer.invalidBucketingColumn", new String[] {col.getName()}, pathContext.addIndex(i).addProperty("name"));
					}
					i++;
				}
			}
		}
	}
	
	/**
	 * Returns the mode for DF writer and how the conflicts with other files or tables are solved
	 * @return save mode
	 */
	@DisplayPriority(priority = 45)
	@Required
	public SparkWriterSaveMode getSaveMode() {
		return saveMode;
	}

	/**
	 * Sets the mode for DF writer and how the conflicts with other files or tables are solved
	 */
	public void setSaveMode(SparkWriterSaveMode saveMode) {
		this.saveMode = saveMode;
	}

	// Driver-side half of the step. It registers the DataFrame resource and feeds it the converted
	// input RDD.
	private class SparkDriver extends SparkDriverBase {
		private final IFileSystem fs;
		private ISparkResourceRegistry.IRddHolder holder;

		private SparkDriver(IFileSystem fs) {
			this.fs = fs;
		}
		
		/** {@inheritDoc} */
		@Override
		public void configureResources(ISparkResourceRegistry reg) throws Exception {
			// Uses the current option, format and output-format values, so changes made after
			// configuration are not seen.
			IConfigStore conf = createConfig(grabOptions(), fs, format, outputFormat());
			// Stores the holder that init later fills. configureResources must therefore run
			// before init, or init fails on a null holder.
			holder = reg.registerResource("out", conf, false, "com.garnolor.dqc.spark.resources.DataFrameResource", SparkRecord.class);
		}

		/** {@inheritDoc} */
		@SuppressWarnings("rawtypes")
		@Override
		protected void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
			// Reads only the first input connection. Records are converted lazily, partition by
			// partition.
			holder.put(inps[0].getRdd()
					.mapPartitions(createConvertFunction(ctx)));
		}
	}

	// Builds the resource config from the shared reader settings plus the writer keys for
	// bucketing, save mode, partitioning and target.
	protected IConfigStore createConfig(SparkOption[] options, IFileSystem fs, String format, IRecordFormat recordFormat)
			throws ResourcePathException {
		IConfigStore out = SparkReader.createConfig(options, fs, null, format, recordFormat, getDataTypeParameters(), getColumns());
		if(bucketOptions != null) {
			StringBuilder bucketSb = new StringBuilder();
			// The bucket count comes first, then each column name. For example, 4 buckets on
			// columns a and b give "4,a,b".
			bucketSb.append(bucketOptions.getBucketCount());
			// A null column array here throws NullPointerException, even though validate accepts
			// it.
			for(PartitionColumn col : bucketOptions.getColumns()) {
				bucketSb.append(',').append(col.getName());
			}
			out.setValue("bucketingSchema", bucketSb.toString());
		}
		
		if(saveMode != null) {
			out.setValue("saveMode", getSaveMode().toString());
		}
		
		if(partitionOptions != null) {
			StringBuilder partitionSb = new StringBuilder();
			// A null column array here also throws NullPointerException.
			for(PartitionColumn col : partitionOptions.getColumns()) {
				partitionSb.append(',').append(col.getName());
			}
			// Drops the leading comma, so columns a and b give "a,b". An empty column array sets no
			// partitioning schema.
			if(partitionSb.length() > 0) {
				out.setValue("partitioningSchema", partitionSb.substring(1));
			}
		}
		if(saveOptions instanceof SparkWriterSaveAsTableOptions) {
			out.setValue("saveAsTable", "true");
			out.setValue("tableName", ((SparkWriterSaveAsTableOptions)saveOptions).getTableName());
		} else {
			out.setValue("saveAsTable", "false");
			// When no save path is set, the path key is left unset.
			if(((SparkWriterSaveOptions)saveOptions).getSavePath() != null) {
				out.setValue("path", SparkReader.translatePath(fs, ((SparkWriterSaveOptions)saveOptions).getSavePath()));
			}
		}
		
		return out;
	}

	// Static, so the Spark function does not capture the enclosing SparkWriter. The runtime is
	// supplied by the wrapper on each call.
	private static IRddFunction<Iterator<SparkRecord>,Iterator<SparkRecord>> createConvertFunction(ISparkStepRuntimeContext ctx) {
		return new FunctionCtxWrap<Iterator<SparkRecord>, Iterator<SparkRecord>, SparkWriterInstance>(ctx) {
			@Override
			protected Iterator<SparkRecord> call(Iterator<SparkRecord> arg, SparkWriterInstance rtm) throws Exception {
				return new FunctionIterator<SparkRecord, SparkRecord>(arg, rec -> rtm.createRecord(rec));
			}
		};
	}

	// Step instance used both locally, where it drains the input queue, and by Spark, where it
	// projects records onto the writer columns.
	private static class SparkWriterInstance extends ComplexStepBase
			implements ISparkRuntime {
		
		private final IQueueOutputEndpoint qIn;
		private final WriterColumn[] cols;
		private final IRecordFormat fmt;
		private final int ncols;

		@SuppressWarnings("unused")
		public SparkWriterInstance(SparkWriter cfg, IQueueOutputEndpoint qIn, WriterColumn[] cols, IAlgorithmContext actx) throws Exception {
			this.qIn = qIn;
			this.cols = cols;
			fmt = cfg.outputFormat();
			// outputFormat() must not be null here, or construction throws NullPointerException.
			ncols = fmt.getColumns().length;
		}

		/** {@inheritDoc} */
		@Override
		public void run() throws Exception {
			while(qIn.getBatch() != null);
			qIn.close();
		}
		
		/**
		 * Builds one output value for each writer column, in column order, and keeps the source
		 * record id.
		 */
		public SparkRecord createRecord(SparkRecord rec) {
			Object[] outData = new Object[cols.length];
			for(int i = 0; i < outData.length; i++) {
				outData[i] = cols[i].getValue(rec);
			}
			return new SparkRecord(rec.getRecordId(), outData);
		}

	}
}
