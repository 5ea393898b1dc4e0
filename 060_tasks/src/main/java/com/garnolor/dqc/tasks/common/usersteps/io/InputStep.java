/*
 * Configures an input step whose records carry regular columns and shadow columns filled from
 * default expressions. Each property change rebuilds the locked record format on the single
 * endpoint, with regular columns first and shadow columns after them. For online processing,
 * InputStepInstance caches records pushed in through addDataRecord. On run it either replays that
 * cache or forwards batches from a connected output queue, and in both cases it fills shadow
 * columns before records reach the input queue. For Spark, the driver maps records through
 * InputStepSparkRuntime, which widens them and evaluates the same expressions.
 */
package com.garnolor.dqc.tasks.common.usersteps.io;

import com.garnolor.dqc.commons.annotations.ConditionallyRequiredStep;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.common.online.IRecordCacheInputStep;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.usersteps.ComponentFlowOrigin;
import com.garnolor.dqc.tasks.common.usersteps.ComponentRecordFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@DisplayName("label.InputStep")
@Algorithm(largeIcon = "icons/InputStep.large.png", category =
		@AlgorithmCategory(value = "category.input", smallIcon = "icons/category.input.small.png")
)
@ConditionallyRequiredStep("RDM")
public class InputStep extends IOStepBase implements IValidatedConfigElement, IInputStep, ISparkStep {
	/**
	 * The setters replace these arrays without rebuilding the format; the endpoint format follows
	 * them only after onPropertiesChanged.
	 */
	private ColumnDef[] columns = ColumnDef.EMPTY;
	private ShadowColumnDef[] shadowColumns = ShadowColumnDef.EMPTY;
	
	
	/**
	 * Resolves shadow-column expression names through this step's endpoint; ep is already set
	 * because field initialisers run after the superclass constructor returns.
	 */
	private final IExpressionCompiler scCompiler = new ExpressionCompiler( 
			new DotSourceProvider(new IDotSource[] {new EndPointDotSource(ep, null, true) }) );

	
	/**
	 * The single endpoint is named "out" with the output flag false.
	 */
	public InputStep(int minCardinality) {
		super(null,"out",false,minCardinality);
	}

	
	public InputStep() {
		this(1);
	}


	/**
	 * The endpoint format must be the ComponentRecordFormat built by recalculateFormat, or the
	 * cast fails.
	 */
	@Override
	public IComplexStep createComplexStep(EndPointMapping[] masterMapping,IAlgorithmContext ac)
			throws Exception {
		IQueueInputEndpoint qIn = findInQueue(ep, masterMapping, true);
		return new InputStepInstance(this, qIn, (ComponentRecordFormat)ep.getRecordFormat(), ac);
	}


    @Override
	public void onPropertiesChanged() {
		super.onPropertiesChanged();
		ep.setRecordFormat(recalculateFormat());
	}

	
	/**
	 * Only shadow-column default expressions use scCompiler; every other path falls back to the
	 * superclass.
	 */
	@Override
	public IExpressionCompiler getCompilerFor(String path) {
		if (propertyPathMatches("/shadowColumns/defaultExpression",path)) {
			return scCompiler;
		}
		return super.getCompilerFor(path);
	}	
	
	
	@Override
	public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
		return new InputStepSparkDriver(shadowColumns.length>0);
	}


	/**
	 * The runtime is told how many regular columns lead each record, as columns.length.
	 */
	@Override
	public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
		return new InputStepSparkRuntime(ep.getRecordFormat(),columns.length,shadowColumns,ac.getProcessContext());
	}


	/**
	 * Regular columns become input columns and shadow columns are appended after them; entries
	 * missing a name or type are skipped. For example, columns [a:int, b with no type] plus shadow
	 * [s:string] give the format a, s.
	 */
	private IRecordFormat recalculateFormat() {
		// Keeps the previous format's origin, so rebuilding preserves the flow origin; a new
		// origin is made only when there is none.
		ComponentFlowOrigin origin = null; 
		ComponentRecordFormat ifmt = inputFormat();
		if (ifmt!=null) {
			origin = ifmt.getOrigin();
		}
		if (origin==null) {
			origin = new ComponentFlowOrigin(this);
		}
		ComponentRecordFormat fmt = new ComponentRecordFormat(origin);
		for(int i=0; i!=columns.length; ++i) {
			if (columns[i].getName()!=null && columns[i].getType()!=null) {
				ColumnInfo col = new ColumnInfo(columns[i].getType(), columns[i].getName(), AccessMode.RW);
				fmt.addInputColumn(col);
			}
		}
		for(int i=0; i!=shadowColumns.length; ++i) {
			if (shadowColumns[i].getName()!=null && shadowColumns[i].getType()!=null) {
				fmt.addColumn(fmt.getColumnCount(), new ColumnInfo(shadowColumns[i].getType(), shadowColumns[i].getName(), AccessMode.RW));
			}
		}
		fmt.lock();
		return fmt;
	}
	
	
	public EndPoint inputEndPoint() {
		return ep;
	}


	public ComponentRecordFormat inputFormat() {
		return (ComponentRecordFormat)ep.getRecordFormat();
	}


	/**
	 * Adds the format's own messages, then flags duplicate names. Regular and shadow columns share
	 * one name set, so a shadow column named like a regular column is reported on the shadow
	 * entry. Only the second and later occurrences are reported, and two unnamed columns collide
	 * because the set accepts null.
	 */
	@Override
	public void validate(IValidationContext ctx, PathContext pcx) {
		IRecordFormat fmt = ep.getRecordFormat(); 
		if (fmt!=null) {
			ctx.getMessages().addMessages(fmt.validate(this));
		}
		Set<String> names = new HashSet<String>();
		for(int i=0; i!=columns.length; ++i) {
			String name = columns[i].getName();
			if (names.contains(name)) {
				ctx.addMessage(Severity.ERROR, "task.reader_column_has_nonuniqe_name", new Object[] {name}, "/columns["+i+"]/name");
			}
			names.add(name);
		}
		for(int i=0; i!=shadowColumns.length; ++i) {
			String name = shadowColumns[i].getName();
			if (names.contains(name)) {
				ctx.addMessage(Severity.ERROR, "task.reader_shadow_column_has_nonuniqe_name", new Object[] {name}, "/shadowColumns["+i+"]/name");
			}
			names.add(name);
		}
	}
	
	
	@DisplayPriority(priority=50)
	@PropertyCategory("propertyCategory.general")
	@Expanded
	public ColumnDef [] getColumns() {
		return columns;
	}

	
	public void setColumns(ColumnDef [] columns) {
		this.columns = columns;
	}


	@DisplayPriority(priority=100)
	@PropertyTab("propertyTab.shadowColumns")
	@Expanded
	public ShadowColumnDef[] getShadowColumns() {
		return shadowColumns;
	}

	
	public void setShadowColumns(ShadowColumnDef[] shadowColumns) {
		this.shadowColumns = shadowColumns;
	}
	
	
	/**
	 * Record cache input step implementation
	 */
	public static class InputStepInstance extends ComplexStepBase implements IRecordCacheInputStep, IDisposableHandler {

		private static final int RECORD_CACHE_IN_MEMORY = 11111;
		
		private final IQueueInputEndpoint qIn;
		private final ComponentRecordFormat fmt;
		private final ColumnSetter [] setters;
		private final ColumnEvaluator[] evals;
		/**
		 * Column infos in setter order, filled once by createSetters and exposed read-only by
		 * getInputColumns.
		 */
		private final Collection<ColumnInfo> inputColumns = new ArrayList<>();
		private final IObjectStore<IRecord> recordCache;

		/**
		 * Set by connect before run; while null, run replays the record cache instead of
		 * forwarding queue batches.
		 */
		private IQueueOutputEndpoint qOut;
		/**
		 * True during a replay; it stays true if runCache ends with an exception, so the next
		 * addDataRecord clears the half-read cache first.
		 */
		private boolean reading = false;


		/**
		 * Setters and evaluators are built once here, so later configuration changes do not reach
		 * this instance.
		 */
		private InputStepInstance(InputStep cfg, IQueueInputEndpoint qIn, ComponentRecordFormat fmt, IAlgorithmContext context) {
			this.qIn=qIn;
			this.fmt=fmt;
			IProcessContext pc = context.getProcessContext();
			this.setters = createSetters(fmt, cfg.columns, inputColumns);
			this.evals = createEvaluators(fmt, cfg.shadowColumns, pc);
			// The format's own serializer is used only when the origin has an outer record format.
			ISerializer<IRecord> ser = 
					fmt.getOrigin()!=null && fmt.getOrigin().getOuterRecordFormat()!=null ?
							fmt.serializer() :
							createDummySerializer();
			this.recordCache = new ObjectStore<>(RECORD_CACHE_IN_MEMORY,
					ser,
					pc.getFileSystem().getTemporaryFileProvider());
			// Registration lets the process context call dispose, which closes the cache.
			pc.addDisposableHandler(this);
		}


		@Override
		public void dispose() throws Exception {
			recordCache.close();
		}


		@Override
		public void run() throws Exception {
			if (qOut==null) {
				runCache();
			} else {
				runQueue();
			}
		}

		
		/**
		 * Shadow columns are evaluated on each record as it is read from the cache. The cache is
		 * reset and the flag cleared only when the loop ends normally.
		 */
		private void runCache() throws Exception {
			reading = true;
			recordCache.rewind();
			QueueBatcher out = new QueueBatcher(qIn,100);
			IRecord rec;
			while((rec=recordCache.read())!=null) {
				evalShadow(rec);
				out.addRecord(rec);
			}
			recordCache.reset();
			out.close();
			reading = false;
		}
		
		
		/**
		 * Shadow columns are filled in place until getBatch returns null; both queues are closed
		 * even when evaluation or a put fails.
		 */
		private void runQueue() throws Exception  {
			try {
				IRecord[] batch;
				while((batch=qOut.getBatch())!=null) {
					for(IRecord rec : batch) {
						evalShadow(rec);
					}
					qIn.putBatch(batch);
				}
			} finally {
				qOut.close();
				qIn.close();
			}
		}
		

		/**
		 * One-element holder reused for every record, because expressions evaluate over a record
		 * array; this means evalShadow must not run concurrently on one instance.
		 */
		private final IRecord[] recA = new IRecord[1]; 
		
		/**
		 * Evaluators run in shadow-column order, each writing into the same record before the next
		 * runs.
		 */
		private void evalShadow(IRecord rec) throws InterruptedException {
			recA[0] = rec;
			for(ColumnEvaluator eval : evals) {
				eval.eval(recA);
			}
		}
		
		
		
		public void connect(IQueueOutputEndpoint qOut) {
			this.qOut = qOut;
		}
		

		@Override
		public Collection<ColumnInfo> getInputColumns() {
			return Collections.unmodifiableCollection(inputColumns);
		}

		
		/**
		 * A ClassCastException from a setter becomes a ProcessingException naming the column;
		 * cache write failures are wrapped too.
		 */
		@Override
		public void addDataRecord(StepDataRecord dataRecord) throws ProcessingException {
			try {
				// An unfinished replay left the cache mid-read, so it is cleared before new
				// records are written.
				if (reading) {
					recordCache.reset();
					reading = false;
				}
				IRecord record = fmt.createNewRecord();
				record.setRecordId(dataRecord.getId());
				for (ColumnSetter setter : setters) {
					try {
						setter.set(record,dataRecord);
					} catch (ClassCastException e) {
						throw new ProcessingException("Unable to cast "+setter.getName(),e);
					}
				}
				recordCache.write(record);
			} catch (IOException e) {
				throw new ProcessingException("Cannot put IRecord in the RecordCache", e);
			}
		}
		
		
		public IRecord createRecord(IRecord outer) {
			return fmt.createNewRecord(outer);
		}
		

		/**
		 * Clears the cache and leaves read mode, so the next addDataRecord needs no further reset.
		 */
		@Override
		public void reset() throws ProcessingException {
			try {
				recordCache.reset();
				reading = false;
			} catch (IOException e) {
				throw new ProcessingException("Cannot put reset the RecordCache", e);
			}
		}


		/**
		 * Builds one setter per regular column in column order and records each column's info,
		 * looked up by name in the format.
		 */
		private static ColumnSetter[] createSetters(IRecordFormat fmt, ColumnDef[] columns, Collection<ColumnInfo> inputColumns) {
			ColumnSetter[] out = new ColumnSetter[columns.length];
			for (int i=0; i<columns.length; i++) {
				String name = columns[i].getName();
				ColumnInfo ci = fmt.getColumnByName(name);
				inputColumns.add(ci);
				out[i] = new ColumnSetter(name,fmt);
			}
			return out;
		}

		/**
		 * Serializer that writes nothing and always reads null; used when the origin has no outer record format
		 * @return dummy serializer
		 */
		ISerializer<IRecord> createDummySerializer () {
			return new ISerializer <IRecord>(){
				@Override
				public void serialize(IRecord object, OutputStream output) throws IOException {
				}

				@Override
				public IRecord deserialize(InputStream input) throws IOException {
					return null;
				}

			};
		}
	
	}
	

	/**
	 * Keeps an evaluator only when safeCompile returns an expression, and writes through a
	 * write-only binding. For example, three shadow columns where the second compiles to null give
	 * two evaluators, and the second column stays unset.
	 */
	private static ColumnEvaluator[] createEvaluators(IRecordFormat fmt, ShadowColumnDef[] shadowColumns, IProcessContext ctx) {
		Collection<ColumnEvaluator> out = new ArrayList<>(shadowColumns.length);
		for(int i=0; i<shadowColumns.length; ++i) {
			ShadowColumnDef scd = shadowColumns[i];
			IExpression exp = ExpressionWrapper.safeCompile(scd.getDefaultExpression(), null);
			if (exp!=null) {
				out.add(new ColumnEvaluator(fmt.createBinding(scd.getName(), AccessMode.WRITE), exp.createInstance(ctx)));
			}
		}
		return out.toArray(new ColumnEvaluator[out.size()]);
	}
	
	
	private static class ColumnEvaluator {
		private final Binding binding;
		private final IExpression.IExpressionInstance expr;
		private ColumnEvaluator(Binding binding, IExpression.IExpressionInstance expr) {
			super();
			this.binding = binding;
			this.expr = expr;
		}
		
		/**
		 * The expression reads the record through recA[0], and its result is written into that
		 * same record.
		 */
		private void eval(IRecord[] recA) {
			binding.set(recA[0], expr.evaluate(recA));
		}
		
	}
	
	
	/**
	 * Adds a mapping stage only when shadow columns exist; otherwise the first input RDD goes to
	 * the first output unchanged.
	 */
	private static class InputStepSparkDriver extends SparkDriverBase {
		private final boolean hasShadow;
		
		
		private InputStepSparkDriver(boolean hasShadow) {
			this.hasShadow = hasShadow;
		}


		@Override
		public void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
			IRdd<SparkRecord> rdd = inps[0].getRdd();
			if (hasShadow) {
				rdd = rdd.map(new FunctionCtxWrap<SparkRecord, SparkRecord, InputStepSparkRuntime>(ctx) {

					@Override
					protected SparkRecord call(SparkRecord rec,InputStepSparkRuntime rtm) throws Exception {
						return rtm.convert(rec);
					}
					
				});
			}
			outs[0].setRdd(rdd);
		}
	}
	
	
	private static class InputStepSparkRuntime implements ISparkRuntime {
		private final int inpCols, outCols;
		private final ColumnEvaluator []evals;
		private final IRecord [] recA = new IRecord[1];
		
		/**
		 * outCols comes from the format at creation time, so it spans regular and shadow columns.
		 */
		private InputStepSparkRuntime(IRecordFormat fmt, int inpCols, ShadowColumnDef[] shadow,IProcessContext pc) {
			this.inpCols = inpCols;
			this.outCols = fmt.getColumns().length;
			this.evals = createEvaluators(fmt, shadow,pc);
		}
		

		/**
		 * For example, with 3 regular and 2 shadow columns the new array has 5 slots. Slots 0 to 2
		 * are copied, and slots 3 and 4 stay null until an evaluator writes them. The record id
		 * and outer record are carried over.
		 */
		public SparkRecord convert(SparkRecord rec) {
			Object [] data = new Object[outCols];
			for(int i=0; i!=inpCols; ++i) {
				data[i] = rec.internalGet(i);
			}
			SparkRecord output = new SparkRecord(rec.getRecordId(),data,rec.getOuterRecord());
			recA[0] = output;
			for(ColumnEvaluator e : evals) {
				e.eval(recA);
			}
			return output;
		}
		
		
	}
	
	
	
	

}
