/*
 * Wraps another model, loaded from a file, so that it runs as one complex step over the objects
 * stored in a struct column of each passing record. refresh() loads that model and picks out its
 * input and output steps. refreshOutputFormat() then sets filterComp and the format of the out
 * endpoint from them, and validation, the mapping compilers and the runtime all read this shared
 * state. At run time ModelWrapRuntime selects the objects at the configured path and turns each
 * one into an inner record through the input mappings. It runs the inner model synchronously
 * through two in-memory messengers and, for filter components, writes the mapped results back into
 * the same objects. A model and both steps must already have been found by refresh() before
 * createComplexStep() is called, because the runtime constructor reads them directly.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.ForceEmptyStrings;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.struct.CommonNumber;
import com.garnolor.dqc.commons.struct.SPath;
import com.garnolor.dqc.commons.struct.StructElement;
import com.garnolor.dqc.commons.struct.StructObject;
import com.garnolor.dqc.commons.struct.StructSimple;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.EmptyRecordFormat;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;
import com.garnolor.dqc.model.elements.data.bindings.StructBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.processor.internal.monitoring.ModelMonitoringCustomizer;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;
import com.garnolor.dqc.processor.internal.runner.ThreadBasedRuntimeModelBuilder;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.usersteps.ComponentRecordFormat;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;
import com.garnolor.dqc.tasks.common.usersteps.io.OutputStep;
import com.garnolor.dqc.tasks.common.validation.ColumnValidator;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class ModelWrapStep extends ComplexStepConfigBase implements IValidatedConfigElement {

	/**
	 * One input and one output endpoint; a change to the input format is pushed through to the
	 * output format by the listener registered in the constructor.
	 */
	private final EndPoint in = new EndPoint(this, "in", true, false, 1);
	private final EndPoint out = new EndPoint(this, "out", false, false, 1);
	private final EndPoint[] eps = new EndPoint[] { in, out };

	/**
	 * Each compiler resolves column names through a supplier that is called each time a format is
	 * requested, so the formats read are the ones present when an expression is compiled, not
	 * those at construction.
	 */
	private final IExpressionCompiler inputStepComp = new ExpressionCompiler( //
			new DotSourceProvider(new IDotSource[] { new MyDotSource(this::getInputStepFormat) }));
	private final IExpressionCompiler outputStepComp = new ExpressionCompiler( //
			new DotSourceProvider(new IDotSource[] { new MyDotSource(this::getOutputStepFormat) }));
	private final IExpressionCompiler inputComp = new ExpressionCompiler( //
			new DotSourceProvider(new IDotSource[] { new MyDotSource(this::getInputFormat) }));
	private final IExpressionCompiler outputComp = new ExpressionCompiler( //
			new DotSourceProvider(new IDotSource[] { new MyDotSource(this::getOutputFormat) }));

	/**
	 * fileName is resolved through the parent model's file system, column names a STRUCT column of
	 * the input, and path is parsed into an SPath that selects the element or array inside that
	 * struct.
	 */
	private String fileName;
	private String column;
	private String path;
	private ColumnsMapping[] inputMappings = new ColumnsMapping[0];
	private ColumnsMapping[] outputMappings = new ColumnsMapping[0];

	///////// transient/refreshed

	private IModel model;
	/**
	 * Both steps are set by refresh() from the loaded model and stay null when no model, or no
	 * matching step, was found.
	 */
	private InputStep inputStep;
	private OutputStep outputStep;
	/**
	 * True when the inner output records come from the same origin as its input records, so
	 * results can be matched back to the source objects by record id.
	 */
	private boolean filterComp;

	////////////////////// construction //////////////////////

	public ModelWrapStep() {
		super(null);
		// Keeps the output endpoint format in step with whatever format is connected upstream.
		in.addRecordFormatListener((oldFormat, newFormat) -> refreshOutputFormat());
	}

	////////////////////// endpoints //////////////////////

	@Override public EndPoint[] getEndpoints() {
		return eps;
	}

	////////////////////// input/output formats //////////////////////

	@Override public void validate(IValidationContext ctx, PathContext path) {
		// A non-null context makes refresh() reload and validate the inner model, so its messages
		// are reported here.
		refresh(ctx);

		final PathContext fnpc = path.addProperty("fileName");
		// Missing-step errors are attached to the fileName property, since the chosen file decides
		// which steps exist.
		if (inputStep == null) {
			ctx.addMessage(Severity.ERROR, "no input step in component", //
					null, fnpc);
		} else {
			PathContext imc = path.addProperty("inputMappings");
			validateMapping(inputMappings, getInputFormat(), getInputStepFormat(), ctx, imc);
		}

		if (outputStep == null) {
			ctx.addMessage(Severity.ERROR, "no output step in component", null, fnpc);
		} else if (filterComp) {
			PathContext omc = path.addProperty("outputMappings");
			validateMapping(outputMappings, getOutputStepFormat(), getOutputFormat(), ctx, omc);
		}

		// Reached only when both steps exist but refreshOutputFormat() found that the output
		// format does not come from the input origin, so no values are written back at run time.
		if (inputStep != null && outputStep != null && !filterComp) {
			ctx.addMessage(Severity.WARNING, "component is not a simple filter", //
					null, fnpc);
		}
	}

	private static void validateMapping(ColumnsMapping[] cms, IRecordFormat fromFmt, IRecordFormat toFmt, //
			IValidationContext ctx, PathContext path //
	) {
	}

	private static void validateMappingCol(String col, IValidationContext ctx, PathContext path) {
		RequiredValidator.validate(col, ctx, path);
		ColumnValidator.validate(col, null, null, ctx, path);
	}

	/**
	 * Returns RuntimeDataType.NULL both for a null column name and for a name the format does not
	 * contain.
	 */
	private static RuntimeDataType getType(IRecordFormat fmt, String col) {
		if (col == null) {
			return RuntimeDataType.NULL;
		}
		final ColumnInfo ci = fmt.getColumnByName(col);
		return (ci == null) ? RuntimeDataType.NULL : ci.getType();
	}

	private void refresh(IValidationContext ctx) {
		// Without a context a model that is already loaded is reused; setFileName() clears the
		// model when the name changes, which forces a reload here. A null fileName leaves the
		// previous state untouched.
		if (model != null && ctx == null) { return; }
		if (fileName == null) { return; }

		// Cleared before the scan so a reload that finds no steps does not keep the steps of an
		// earlier model.
		inputStep = null;
		outputStep = null;
		model = createModel(ctx);
		if (model == null) { return; }
		// Disabled steps and steps not in NORMAL mode are ignored; if several input or output
		// steps qualify, the last one in the list is kept.
		for (IStepReference sr : model.getSteps()) {
			if (sr.isDisabled() || sr.getMode() != StepMode.NORMAL) {
				continue;
			}
			IProcessStepConfig step = sr.getStep();
			if (step instanceof InputStep) {
				inputStep = (InputStep)step;
			}
			if (step instanceof OutputStep) {
				outputStep = (OutputStep)step;
			}
		}

		refreshOutputFormat();
	}

	/**
	 * The output format defaults to the input endpoint format and changes only when the inner
	 * model turns out not to be a filter. Example: the inner output format is a
	 * ComponentRecordFormat with a different origin, so out gets that origin's outer format and
	 * filterComp becomes false.
	 */
	protected void refreshOutputFormat() {

		/////////////// filter vs general model

		filterComp = true;
		IRecordFormat fmt = in.getRecordFormat();
		if (fmt != null && inputStep != null && outputStep != null) {
			ComponentRecordFormat inFmt = inputStep.inputFormat();
			IRecordFormat outFmt = outputStep.outputFormat();
			// The identical format object means records pass straight through, so filterComp stays
			// true.
			if (inFmt != outFmt) {
				if (outFmt instanceof ComponentRecordFormat) {
					// Same origin as the input: the inner model only adds to or modifies the input
					// records, so out keeps the upstream format.
					if (((ComponentRecordFormat)outFmt).getOrigin() == inFmt.getOrigin()) {
						// all ok, orig fmt
					} else {
						fmt = ((ComponentRecordFormat)outFmt).getOrigin().getOuterRecordFormat();
						filterComp = false;
					}
				} else {
					// An output format that is not a component format leaves fmt as the input
					// format but marks the model as not a filter.
					filterComp = false;
				}
			}
		}
		// Also called with a null format while nothing is connected upstream.
		out.setRecordFormat(fmt);
	}

	/**
	 * Returns null without a parent model, for a resource that is not a local file, or on any
	 * exception; messages are added only when a context is given.
	 */
	private IModel createModel(IValidationContext ctx) {
		final IModel parentModel = getModel();
		if (parentModel == null) { return null; }
		final IModelContext modelContext = parentModel.getModelContext();
		final IFileSystem fileSystem = modelContext.getFileSystem();

		try {
			IResource resource = fileSystem.getResource(new Path(fileName));
			ILocalResource localResource = resource.adaptTo(ILocalResource.class);
			// The resource must adapt to a local resource and be a file, because
			// PurityConfigurator reads it as a local file.
			if (localResource == null || !resource.isFile()) {
				if (ctx != null) {
					ctx.addMessage(Severity.ERROR, "tasks.component_step.file_doesnt_exist", //
							new Object[] { fileName }, "/fileName");
				}
				return null;
			}
			PurityConfigurator configurator = new PurityConfigurator();
			IModel model = configurator.configure(localResource.getFile(), modelContext);
			if (ctx != null) {
				// The inner model is validated in the same validation run, so its own errors
				// appear alongside this step's errors.
				model.validate(ctx.getValidateContext());
			}
			return model;
		} catch (Exception e) {
			// Any failure while reading or configuring the file becomes one error carrying the
			// exception message.
			if (ctx != null) {
				ctx.addMessage(Severity.ERROR, "tasks.component_step.totally_wrong_file", //
						new Object[] { e.getMessage() }, "/fileName");
			}
			return null;
		}
	}

	/**
	 * Builds a new, locked format on each call from the input step's column definitions, with
	 * every column read-write; used for compiling input mapping columns.
	 */
	protected IRecordFormat getInputStepFormat() {
		if (inputStep == null) { return EmptyRecordFormat.INSTANCE; }
		StandardRecordFormat srf = new StandardRecordFormat();
		for (ColumnDef cd : inputStep.getColumns()) {
			srf.addColumn(new ColumnInfo(cd.getType(), cd.getName(), AccessMode.RW));
		}
		srf.lock();
		return srf;
	}

	protected IRecordFormat getOutputStepFormat() {
		if (outputStep != null) {
			return outputStep.outputFormat();
		} else {
			return EmptyRecordFormat.INSTANCE;
		}
	}

	protected IRecordFormat getInputFormat() {
		return in.getRecordFormat();
	}

	protected IRecordFormat getOutputFormat() {
		return out.getRecordFormat();
	}

	////////////////////// Execution time //////////////////////

	@Override public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		// The runtime reads batches from the queue feeding the in endpoint and writes them to the
		// queue behind the out endpoint.
		return new ModelWrapRuntime(findOutQueue(in, epm), findInQueue(out, epm, true), context);
	}

	////////////////////// refresh //////////////////////

	@Override public void onPropertiesChanged() {
		super.onPropertiesChanged();
		// Called with no context, so the cached model is kept unless the file name has changed.
		refresh(null);
	}

	@Override public IExpressionCompiler getCompilerFor(String propertyPath) {
		// Mapping column expressions are compiled against the inner steps' formats, not against
		// this step's own endpoints.
		if (propertyPathMatches("/inputMappings/column", propertyPath)) {
			return inputStepComp;
		} else if (propertyPathMatches("/outputMappings/column", propertyPath)) {
			return outputStepComp;
		} else {
			return super.getCompilerFor(propertyPath);
		}
	}

	////////////////////// config //////////////////////

	@FileName @DisableProtocol(resource = true) @DoNotValidate @ForceEmptyStrings //
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		// Null-safe comparison; only a real change of name drops the cached model.
		if (fileName == null ? this.fileName != null : !fileName.equals(this.fileName)) {
			model = null;
		}
		this.fileName = fileName;
	}

	@Required @Column(expectedColumnTypes = DataTypeEnum.STRUCT) //
	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public ColumnsMapping[] getInputMappings() {
		return inputMappings;
	}

	public void setInputMappings(ColumnsMapping[] inputMappings) {
		this.inputMappings = inputMappings;
	}

	public ColumnsMapping[] getOutputMappings() {
		return outputMappings;
	}

	public void setOutputMappings(ColumnsMapping[] outputMappings) {
		this.outputMappings = outputMappings;
	}

	/**
	 * Pairs a path inside a struct object with a column of the inner model.
	 */
	public static class ColumnsMapping {

		private String path;
		private String column;

		@Required public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		@Required @Column //
		public String getColumn() {
			return column;
		}

		public void setColumn(String column) {
			this.column = column;
		}
	}

	////////////////////// other stuff //////////////////////

	private static class MyDotSource implements IDotSource {

		/**
		 * Called anew on each getRecordFormat(), so the source follows the current state of the
		 * outer step.
		 */
		private final Supplier<IRecordFormat> sup;

		protected MyDotSource(Supplier<IRecordFormat> sup) {
			this.sup = sup;
		}

		@Override public String getSourceIdentificationName() {
			// The source has no identification name and always presents itself as an input.
			return null;
		}

		@Override public boolean isInput() {
			return true;
		}

		@Override public IRecordFormat getRecordFormat() {
			return sup.get();
		}
	}

	////////////////////// runtime //////////////////////

	protected static RuntimeModel createRuntimeModel(IModel model, IAlgorithmContext context) throws Exception {
		// The inner runtime uses the parallelism level from the outer context's performance
		// settings and gets a monitoring repository of its own.
		final ThreadBasedRuntimeModelBuilder modelBuilder = //
				new ThreadBasedRuntimeModelBuilder(context.getPerformanceSettings().getParallelismLevel());
		final MonitoringRuntimeRepository monitoringRepository = new MonitoringRuntimeRepository();
		modelBuilder.addCustomizer(new ModelMonitoringCustomizer(monitoringRepository));
		final IProcessContextSpi pc = new MyProcessContextSpi(context.getProcessContext());
		return modelBuilder.createRuntimeModel(model, monitoringRepository, pc);
	}

	/**
	 * Created per execution; it captures the outer step's current model, steps and mappings at
	 * construction, and it reads filterComp each time a record is processed.
	 */
	private class ModelWrapRuntime extends ComplexStepBase {

		private final IQueueOutputEndpoint qOut;
		private final IQueueInputEndpoint qIn;

		private final StructBinding structBinding;
		private final SPath arrPath;
		private final ComponentRecordFormat inFmt;
		private final IRecord emptyRec;
		private final MappingInfo[] inMappings;
		private final MappingInfo[] outMappings;

		private final RuntimeModel rm;
		private final InputMessenger inputMess = new InputMessenger();
		private final OutputMessenger outputMess = new OutputMessenger();
		private final IProcessContext pc;

		public ModelWrapRuntime(IQueueOutputEndpoint qOut, IQueueInputEndpoint qIn, //
				IAlgorithmContext context //
		) throws Exception //
		{
			this.qOut = qOut;
			this.qIn = qIn;

			final IRecordFormat fmt = in.getRecordFormat();
			// The configured column must be a struct column; the cast assumes the binding created
			// for it is a StructBinding.
			structBinding = (StructBinding)fmt.createBinding(getColumn(), AccessMode.RW);
			arrPath = SPath.parse(getPath());
			inFmt = inputStep.inputFormat();
			// Template record from which each inner record is created, so columns that no mapping
			// fills keep the template's values.
			emptyRec = inFmt.getOrigin().getOuterRecordFormat().createNewRecord();
			inMappings = createInMappings(inFmt);
			outMappings = createOutMappings(outputStep.outputFormat());

			// The inner runtime starts as soon as this object exists, and stop() is registered
			// with the outer process context so it is called when that context disposes.
			rm = createRuntimeModel(model, context);
			pc = context.getProcessContext();

			// The inner input and output step instances are looked up by id and wired to the
			// messengers, which replace their usual queues.
			InputStep.InputStepInstance input = (InputStep.InputStepInstance)rm.getStep(inputStep.getId(), null);
			input.connect(inputMess);
			OutputStep.OutputStepInstance output = (OutputStep.OutputStepInstance)rm.getStep(outputStep.getId(), null);
			output.connect(outputMess);

			pc.addDisposableHandler(() -> rm.stop());
			rm.start();
		}

		/**
		 * One mapping per input mapping, in the same order, writing into the inner input format.
		 */
		private MappingInfo[] createInMappings(IRecordFormat inFmt) {
			final MappingInfo[] out = new MappingInfo[inputMappings.length];
			for (int i = 0; i < inputMappings.length; i++) {
				ColumnsMapping cmap = inputMappings[i];
				out[i] = new MappingInfo(SPath.parse(cmap.getPath()), //
						inFmt.createBinding(cmap.getColumn(), AccessMode.WRITE));
			}
			return out;
		}

		private MappingInfo[] createOutMappings(IRecordFormat outFmt) {
			// Keyed by column name, so an output mapping replaces an input mapping on the same
			// column. Example: input "a" at path x and output "a" at path y leave only y to be
			// written back. The order of the result follows the HashMap.
			final Map<String, MappingInfo> out = new HashMap<>();
			for (int i = 0; i < inputMappings.length; i++) {
				ColumnsMapping cmap = inputMappings[i];
				out.put(cmap.getColumn(), new MappingInfo(SPath.parse(cmap.getPath()), //
						inFmt.createBinding(cmap.getColumn(), AccessMode.READ)));
			}
			for (int i = 0; i < outputMappings.length; i++) {
				ColumnsMapping cmap = outputMappings[i];
				out.put(cmap.getColumn(), new MappingInfo(SPath.parse(cmap.getPath()), //
						outFmt.createBinding(cmap.getColumn(), AccessMode.READ)));
			}
			return out.values().toArray(new MappingInfo[out.size()]);
		}

		/**
		 * Each batch is changed in place record by record and then forwarded whole; a null batch
		 * ends the loop, after which both queues are closed.
		 */
		@Override public void run() throws Exception {
			IRecord[] batch;
			while ((batch = qOut.getBatch()) != null) {
				for (IRecord rec : batch) {
					processRecord(rec);
				}
				qIn.putBatch(batch);
			}

			qOut.close();
			qIn.close();
		}

		/**
		 * A record whose struct has nothing at the path is left unchanged.
		 */
		private void processRecord(IRecord rec) throws Exception {
			StructElement struct = structBinding.getStruct(rec);
			StructElement elm = arrPath.select(struct);
			if (elm == null) { return; }

			final Collection<IRecord> rcs = new ArrayList<>();
			final List<StructElement> elms = new ArrayList<>();
			// An array contributes one inner record for each of its object elements; a single
			// element contributes at most one.
			if (elm.isArray()) {
				for (StructElement e : elm.getAsArray()) {
					addRecord(e, rcs, elms);
				}
			} else {
				addRecord(elm, rcs, elms);
			}

			// The inner model runs once for each outer record, taking all that record's objects as
			// one batch, and commit() follows each run; the results are gathered by the output
			// messenger.
			if (rcs.size() > 0) {
				IRecord[] recs = rcs.toArray(new IRecord[rcs.size()]);
				inputMess.putData(recs);
				rm.run(pc.getRequestContext());
				rm.commit();
				recs = outputMess.getData();
				if (filterComp) {
					updateRecords(recs, elms);
				}
			}
		}

		private void addRecord(StructElement elm, Collection<IRecord> rcs, List<StructElement> elms) {
			if (elm.isObject()) {
				StructObject obj = elm.getAsObject();
				IRecord rec = inFmt.createNewComponentRecord(emptyRec);
				// The record id is the index the element gets in elms; updateRecords relies on
				// this. Example: an array [obj, 5, obj] gives ids 0 and 1 for the two objects, and
				// 5 is skipped.
				int id = rcs.size();
				rec.setRecordId(id);
				for (MappingInfo mi : inMappings) {
					mi.setRecord(obj, rec);
				}
				rcs.add(rec);
				elms.add(elm);
			}
		}

		/**
		 * Each returned record is matched to its source object by record id, and every output
		 * mapping is written into that object; objects whose records the inner model does not
		 * return stay unchanged.
		 */
		private void updateRecords(IRecord[] recs, List<StructElement> elms) {
			for (IRecord rec : recs) {
				int id = (int)rec.getRecordId();
				StructElement elm = elms.get(id);
				StructObject obj = elm.getAsObject();
				for (MappingInfo mi : outMappings) {
					mi.setElement(obj, rec);
				}
			}
		}
	}

	/**
	 * Binds one struct path to one record column, and converts numbers between struct values and
	 * binding values.
	 */
	private static class MappingInfo {

		protected final SPath path;
		protected final Binding bind;

		protected MappingInfo(SPath path, Binding bind) {
			this.path = path;
			this.bind = wrapBinding(bind);
		}

		/**
		 * Only simple, non-null values are copied; a missing path, an object or array, or a null
		 * value leaves the column at its template value.
		 */
		protected void setRecord(StructObject elem, IRecord rec) {
			StructElement e = path.select(elem);
			if (e == null || (!e.isSimple())) { return; }
			StructSimple simple = e.getAsSimple();
			if (!simple.isNull()) {
				Object val = simple.getValue();
				bind.set(rec, val);
			}
		}

		protected void setElement(StructObject elem, IRecord rec) {
			// Writes the bound value to the path even when it is null.
			path.set(elem, bind.get(rec));
		}

		/**
		 * Struct numbers are CommonNumber values, so numeric bindings are wrapped: int goes
		 * through iValue and intValue, long through BigInteger, and double through BigDecimal; all
		 * other bindings are returned unchanged.
		 */
		private static Binding wrapBinding(Binding bind) {
			final Function<CommonNumber, Object> toBindingValue;
			final Function<Number, CommonNumber> fromBindingValue;

			if (bind instanceof IntBinding) {
				toBindingValue = CommonNumber::iValue;
				fromBindingValue = n -> CommonNumber.valueOf(n.intValue());
			} else if (bind instanceof LongBinding) {
				toBindingValue = CommonNumber::biValue;
				fromBindingValue = n -> CommonNumber.valueOf((BigInteger)n);
			} else if (bind instanceof DoubleBinding) {
				toBindingValue = CommonNumber::bdValue;
				fromBindingValue = n -> CommonNumber.valueOf((BigDecimal)n);
			} else {
				return bind;
			}

			return new Binding() {

				@Override public void set(IRecord record, Object value) {
					// A null is passed through without conversion in both directions.
					bind.set(record, (value == null) ? null : toBindingValue.apply((CommonNumber)value));
				}

				@Override public Object get(IRecord record) {
					Number val = (Number)bind.get(record);
					return (val == null) ? null : fromBindingValue.apply(val);
				}
			};
		}
	}

	/**
	 * Single-slot hand-off to the inner input step: the staged batch is returned once, and later
	 * calls return null, the same end value that run() checks for.
	 */
	private static class InputMessenger implements IQueueOutputEndpoint {

		private IRecord[] data = null;

		protected void putData(IRecord[] batch) {
			// Replaces any batch that has not been read.
			data = batch;
		}

		@Override public IRecord[] getBatch() throws InterruptedException {
			IRecord[] out = data;
			data = null;
			return out;
		}

		@Override public void close() {
		}

		/**
		 * Never reports being closed and ignores close(), so the same messenger serves every run
		 * of the inner model.
		 */
		@Override public boolean isClosed() {
			return false;
		}
	}

	private static class OutputMessenger implements IQueueInputEndpoint {

		/**
		 * Collects records from the inner output step until getData() empties it.
		 */
		private Collection<IRecord> data = new ArrayList<>(100);

		protected IRecord[] getData() {
			// Copies and then clears, so each outer record sees only its own results.
			IRecord[] out = data.toArray(new IRecord[data.size()]);
			data.clear();
			return out;
		}

		@Override public void putBatch(IRecord[] records) throws InterruptedException {
			for (IRecord rec : records) {
				data.add(rec);
			}
		}

		@Override public void close() {
		}

		@Override public boolean isClosed() {
			return false;
		}
	}

	/**
	 * Process context for the inner model: object storage is kept in a DefaultObjectStorageContext
	 * of its own, while logging, shared data and error reporting go to the outer process context.
	 */
	private static class MyProcessContextSpi //
			implements IProcessContextSpi, IRuntimeErrorsReporter, IObjectStorageContext //
	{

		private final IObjectStorageContext osc = new DefaultObjectStorageContext();
		private final IProcessContext pc;

		protected MyProcessContextSpi(IProcessContext pc) {
			this.pc = pc;
		}

		@Override public IObjectStorageContext getStorage() {
			// The storage and the error reporter are this object itself, which delegates storage
			// calls to osc and error reports to the outer context.
			return this;
		}

		@Override public ILogger getLogger() {
			return pc.getLogger();
		}

		@Override public ILocLogger getLocalizedLogger() {
			return pc.getLocalizedLogger();
		}

		@Override public IRuntimeErrorsReporter getErrorReporter() {
			return this;
		}

		@Override public Object get(Object key) {
			return osc.get(key);
		}

		@Override public Object put(Object key, Object value) {
			return osc.put(key, value);
		}

		@Override public void remove(Object k) {
			osc.remove(k);
		}

		@Override public IDataHandle getSharedData(ISharedDataCreator dataCreator) throws Exception {
			return pc.getSharedData(dataCreator);
		}

		@Override public void dispose() throws Exception {
		}

		/**
		 * The element type and path are dropped; only severity, detail, key and params are passed
		 * on to the outer error support.
		 */
		@Override public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, //
				String key, Object[] params, String detail //
		) {
			pc.getErrorProcessingSupport().reportError(severity, detail, key, params);
		}

		@Override public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, //
				String key, Object[] params, Throwable e //
		) {
			pc.getErrorProcessingSupport().reportError(severity, e, key, params);
		}

		/**
		 * dispose() and stop() do nothing; the inner runtime is stopped through the handler
		 * registered in ModelWrapRuntime.
		 */
		@Override public void stop() {
		}
	}
}
