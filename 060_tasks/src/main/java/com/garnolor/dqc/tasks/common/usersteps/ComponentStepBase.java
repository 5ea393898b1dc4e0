/*
 * Wraps a nested model, loaded and configured through an IModelConfiguratorProvider, as one step
 * with its own end points, parameters and column mappings. The model is built or rebuilt only
 * inside onPropertiesChanged, which in turn loads it, rebuilds parameters, recreates end points
 * from the model's enabled input and output steps, and then refreshes mappings, output formats and
 * column usage. The fields configFileModel, propertyMappings, parameters and
 * mappingsReadFromConfigModel are shared by nearly every method, and most methods return early or
 * give empty results while configFileModel is null. validate, getCompilerFor and the parameter
 * lookups all read the state left by the last onPropertiesChanged call.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.ColumnsMapping;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComponentStep;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.model.elements.steps.bean.SetPropertyPathUtil;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.internal.modelimpl.DelegatedModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;
import com.garnolor.dqc.tasks.common.usersteps.io.OutputStep;
import com.garnolor.dqc.tasks.common.usersteps.mappings.PropertyMapping;
import com.garnolor.dqc.tasks.common.usersteps.mappings.PropertyMappings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IProcessStep reading model file, creating steps and combining their end points.
 * 
 */
public class ComponentStepBase implements ISparkStep, ISparkRuntime {
	/**
	 * createModel throws only when the provider's nested level is greater than this value, so
	 * level 10 is still accepted and level 11 fails.
	 */
	private static final int MAX_NESTED_LEVEL = 10;
	/**
	 * First segment of parameter paths such as "/parameters/p/x", and the required first
	 * property-path element when a parameter maps onto a nested ComponentStep.
	 */
	private static final String PARAMATERS_NAME = "parameters";
	/**
	 * User-side mappings; mergeMappings replaces this array with one entry per element of
	 * mappingsReadFromConfigModel, in the same order.
	 */
	private MappingEndPoint[] mappings = new MappingEndPoint[0];
	/**
	 * Stays null until recalculateEndPoints runs with a loaded model; its order (all inputs, then
	 * all outputs) defines the index i in "/mappings[i]" paths.
	 */
	private ModelMappingEndPoint[] mappingsReadFromConfigModel = null;
	/**
	 * Null before the first load and after a failed load; it is the main signal checked by
	 * validate and the early-return guards.
	 */
	private IModel configFileModel;
	/**
	 * Built from mappingsReadFromConfigModel, but sorted by name, so its order differs from the
	 * "/mappings[i]" indices.
	 */
	private EndPoint[] eps = new EndPoint[0];
	private PropertyMappings propertyMappings;
	
	/**
	 * Responsible for obtaining config file and applying mapped properties
	 */
	private final IModelConfiguratorProvider configuratorProvider;
	
	/**
	 * Null means "not built yet": ensureParameters fills it lazily, and onPropertiesChanged sets
	 * it back to null to force a rebuild.
	 */
	private Parameter[] parameters;
	private InvalidParameter[] invalidParameters = new InvalidParameter[0];
	/**
	 * Holds the exception from the last createModel call, or null after a successful one.
	 */
	private Exception creatingModelException;
	/**
	 * Errors reported by the loader, each already prefixed with this step by addFatalErrors.
	 */
	private FatalError[] fatalErrors;
	private InputStepColsComments inputStepColsComments;
	private NonMappableOutputEndPoint[] nonMappableOutputEndPoints = new NonMappableOutputEndPoint[0];

	/**
	 * Owner of every message created here and the path element added to fatal errors.
	 */
	private final IProcessStepConfig step;
	
	/**
	 * No model is loaded here; end points, mappings and parameters stay empty until
	 * onPropertiesChanged runs.
	 */
	public ComponentStepBase(IModelConfiguratorProvider configuratorProvider, IProcessStepConfig step) {
		this.configuratorProvider = configuratorProvider;
		this.step = step;
	}
	
	private void createModel() {
		// guard against cyclic nesting of components when creating the component model
		if(configuratorProvider.getNestedLevel() > MAX_NESTED_LEVEL) {
			throw new IllegalStateException("Maximum nested level (" + MAX_NESTED_LEVEL + ") reached. You probably tried to cycle components.");
		}
		try {
			// Cleared before the attempt, so a successful reload removes an exception left by an
			// earlier failed one.
			this.creatingModelException = null;
			// Loads the file and applies the mapped properties in one call; the returned messenger
			// carries the model, the property mappings, the fatal errors and the column comments.
			IModelConfiguratorProvider.CreateModelMessenger messenger = configuratorProvider.createModelAndApplyProperties();
			configFileModel = messenger.model;
			propertyMappings = messenger.propertyMappings;
			fatalErrors = addFatalErrors(messenger.fatalErrors);
			inputStepColsComments = messenger.inputStepsComments;
		}
		catch(Exception e) {
			// on any exception, leave model as null, so it is always detected that there is something wrong
			this.creatingModelException = e;
			// Only the model and the property mappings are reset here; fatalErrors and
			// inputStepColsComments keep the values from the last successful load.
			configFileModel = null;
			propertyMappings = null;
		}
	}

	/**
	 * Add this step into every fatal error
	 * @param fatalErrors that contains only nested path 
	 */
	private FatalError[] addFatalErrors(FatalError[] fatalErrors) {
		// The result is a new array in input order, where each error is replaced by the value
		// addPathElement(step) returns; an empty input gives an empty array.
		Collection<FatalError> fatalErrorsColl = new ArrayList<FatalError>();
		for(FatalError fe : fatalErrors) {
			fatalErrorsColl.add(fe.addPathElement(step));
		}
		return fatalErrorsColl.toArray(new FatalError[fatalErrorsColl.size()]);
	}

	public EndPoint[] getEndpoints() {
		return eps;
	}

	public IComponentStep createComponentStep(EndPointMapping[] epm, IAlgorithmContext context, IRuntimeContainerProvider containerProvider) throws Exception {
		// The nested model is registered before any end point is joined.
		containerProvider.registerModel(configFileModel);
		// Each external end point is matched by name against the nested model's mapping end
		// points, and names with no match are skipped.
		for(int i = 0; i < epm.length; i++) {
			ModelMappingEndPoint mmep = getConfigFileModelMappingPoint(epm[i].getEndPoint().getName());
			if(mmep != null) {
				mmep.joinExternalConnection(epm[i], containerProvider);
			}
		}
		return new IComponentStep() {
			
		};
	}
	
	/**
	 * Linear search over mappingsReadFromConfigModel, so it expects recalculateEndPoints to have
	 * built that array; a null name returns null at once.
	 */
	private ModelMappingEndPoint getConfigFileModelMappingPoint(String name) {
		if(name == null) {
			return null;
		}
		for(ModelMappingEndPoint mmep : mappingsReadFromConfigModel) {
			if(name.equals(mmep.getName())) {
				return mmep;
			}
		}
		return null;
	}

	public void validate(ModelMessages msgs, IModelValidateContext validateContext) {
		// The checks run in order, and each of the first three ends validation with a return:
		// missing file, failed model load, fatal nested errors.
		if(!configuratorProvider.isConfigFileAvailable()) {
			ModelMessage m = new ModelMessage(step, "/fileName", Severity.ERROR, "tasks.component_step.file_doesnt_exist", configuratorProvider.getFileName());
			msgs.addMessage(m);
			return;
		}
		if(configFileModel == null) {
			ModelMessage m = new ModelMessage(step, "/", Severity.ERROR, "tasks.component_step.totally_wrong_file", creatingModelException);
			msgs.addMessage(m);
			return;
		}
		// Any fatal error, at any nesting depth, suppresses all of the detailed validation below.
		FatalError[] fes = tryToFindFatalNestedErrors();
		if(fes.length > 0) {
			for(int i = 0; i < fes.length; i++) {
				addFatalError(msgs, fes[i]);
			}
			return;
		}
		// The delegated context joins the caller's validate context with the nested model's own
		// context.
		ModelMessages configModelMms = configFileModel.validate(new DelegatedModelValidateContext(validateContext, configFileModel.getModelContext()));
		// Deleted mappings are removed only when the nested model has no fatal message.
		if(configModelMms.isFatal() == false) {
			// if there is no fatal error in the componentmodel, then remove deleted mappings
			for(int i = 0; i < mappings.length; i++) {
				mappings[i].removeDeletedMappings();
			}
		}
		// All nested messages are grouped under one ComponentModelMessage on this step as its
		// sub-messages, instead of being added at the top level.
		if(configModelMms.getMessages().length > 0) {
			ModelMessage m = new ComponentModelMessage(step);
			msgs.addMessage(m);
			ModelMessages subMessages = m.getSubMessages();
			subMessages.addMessages(configModelMms);
		}
		propertyMappings.validate(step, msgs);
		validateInvalidParameters(msgs);
		validateMappings(msgs);
	}
	
	/**
	 * Builds a chain of nested messages along the error path: each element except the last gets a
	 * branch message, and the last gets the exception and model name. For example, a path [A, B,
	 * C] gives A(branch) > B(branch) > C(fatal), with A at the top level.
	 */
	private void addFatalError(ModelMessages messages, FatalError fatalError) {
		ModelMessages nestedMessages = messages;
		IModelElement[] path = fatalError.getPath();
		for(int i = 0; i < path.length; i++) {
			IModelElement pe = path[i];
			ModelMessage m;
			if(i == path.length - 1) {
				m = new ModelMessage(pe, "/", Severity.ERROR, "task.component_step.fatal_eror", fatalError.e, fatalError.modelName);
			}
			else {
				m = new ModelMessage(pe, "/", Severity.ERROR, "task.component_step.fatal_eror_branch");
			}
			nestedMessages.addMessage(m);
			nestedMessages = m.getSubMessages();
		}
	}
	
	private void validateInvalidParameters(ModelMessages msgs) {
		// The null check lets the loop accept a null array without failing.
		for(int i = 0; invalidParameters != null && i < invalidParameters.length; i++) {
			msgs.addMessage(invalidParameters[i].getMsg());
		}
	}
	
	/**
	 * Collects the stored loader errors, an error for a failed model creation, and, recursively,
	 * the errors of each nested ComponentStep, each prefixed with that nested step.
	 */
	public FatalError[] tryToFindFatalNestedErrors() {
		Collection<FatalError> fatalErrorsColl = new ArrayList<FatalError>();
		if(fatalErrors != null && fatalErrors.length > 0) {
			for(int i = 0; i < fatalErrors.length; i++) {
				fatalErrorsColl.add(fatalErrors[i]);
			}
		}
		if(creatingModelException != null) {
			fatalErrorsColl.add(new FatalError(creatingModelException, step, getFileName()));
		}
		if(configFileModel != null) {
			IStepReference[] refs = configFileModel.getSteps();
			for(int i = 0; i < refs.length; i++) {
				// This local shadows the field step, so addPathElement below receives the nested
				// step, not this one.
				IProcessStepConfig step = refs[i].getStep(); 
				if(step instanceof ComponentStep) {
					FatalError[] fes = ((ComponentStep)step).tryToFindFatalNestedErrors();
					for(int j = 0; j < fes.length; j++) {
						fatalErrorsColl.add(fes[j].addPathElement(step));
					}
				}
			}
		}
		return fatalErrorsColl.toArray(new FatalError[fatalErrorsColl.size()]);
	}

	/**
	 * Both loops use the same "/mappings[i]" path because mergeMappings builds mappings in the
	 * same order as mappingsReadFromConfigModel.
	 */
	private void validateMappings(ModelMessages msgs) {
		for(int i = 0; i < mappings.length; i++) {
			mappings[i].validateDeletedColumnMappings(msgs, step, "/mappings[" + i + "]");
		}
		for(int i = 0; i < mappingsReadFromConfigModel.length; i++) {
			mappingsReadFromConfigModel[i].validate(msgs, step, "/mappings[" + i + "]");
		}
	}

	/**
	 * The previous mapping end points are disposed and the arrays are reset before the rebuild;
	 * with a null model the method stops there, leaving mappingsReadFromConfigModel null.
	 */
	private void recalculateEndPoints(EndPoint[] componentStepEps) {
		if(mappingsReadFromConfigModel != null) {
			// dispose the previous mapping end points before creating new ones
			for(int j = 0; j < mappingsReadFromConfigModel.length; j++) {
				mappingsReadFromConfigModel[j].dispose();
			}
			mappingsReadFromConfigModel = null;
			eps = new EndPoint[0];
			nonMappableOutputEndPoints = new NonMappableOutputEndPoint[0];
		}
		if(this.configFileModel == null) {
			return;
		}
		IStepReference[] stepRefs = this.configFileModel.getSteps();
		Collection<ModelMappingEndPoint> mappingsList = new ArrayList<ModelMappingEndPoint>();
		Collection<NonMappableOutputEndPoint> nonMappableEPs = new ArrayList<NonMappableOutputEndPoint>();
		// Inputs are processed in a separate loop before outputs, so every input mapping comes
		// before every output mapping in the list.
		for(int i = 0; i < stepRefs.length; i++) {
			IStepReference ref = stepRefs[i];
			if(isRefIO(ref, InputStep.class)) {
				InputStep in = (InputStep)stepRefs[i].getStep();
				processInputEndPoint(mappingsList, in, componentStepEps);
			}
		}
		for(int i = 0; i < stepRefs.length; i++) {
			IStepReference ref = stepRefs[i];
			if(isRefIO(ref, OutputStep.class)) {
				OutputStep out = (OutputStep)stepRefs[i].getStep();
				processOutputEndPoint(mappingsList, nonMappableEPs, out, componentStepEps);
			}
		}
		mappingsReadFromConfigModel = mappingsList.toArray(new ModelMappingEndPoint[mappingsList.size()]);
		eps = new EndPoint[mappingsReadFromConfigModel.length];
		for(int i = 0; i < mappingsReadFromConfigModel.length; i++) {
			eps[i] = mappingsReadFromConfigModel[i].getComponentStepEp();
		}
		// Names are sorted without regard to case, so "b", "A", "c" become "A", "b", "c".
		Arrays.sort(eps, new Comparator<EndPoint> () {

			public int compare(EndPoint o1, EndPoint o2) {
				return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
			}
			
		});
		nonMappableOutputEndPoints = nonMappableEPs.toArray(new NonMappableOutputEndPoint[nonMappableEPs.size()]);
		Arrays.sort(nonMappableOutputEndPoints, new Comparator<NonMappableOutputEndPoint>() {
			public int compare(NonMappableOutputEndPoint o1, NonMappableOutputEndPoint o2) {
				return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
			}
		});
	}

	private InputModelMappingEndPoint processInputEndPoint(
			Collection<ModelMappingEndPoint> mappingsList, InputStep in, EndPoint[] componentStepEps) {
		// The new end point is registered on the input format's origin, so the input step can
		// reach it.
		InputModelMappingEndPoint mmep = new InputModelMappingEndPoint(step, this, in, componentStepEps);
		mmep.setColumnMappings(createInputMappings(in));
		mappingsList.add(mmep);
		in.inputFormat().getOrigin().setInputEndPoint(mmep);
		return mmep;
	}
	
	private OutputModelMappingEndPoint processOutputEndPoint(
			Collection<ModelMappingEndPoint> mappingsList, Collection<NonMappableOutputEndPoint> nonMappableOutputEPs, OutputStep out, EndPoint[] componentEndPoints) {
		// Outputs with a ComponentRecordFormat use its outer format when one exists; any other
		// non-null format is used as it is. A null format yields no non-mappable end point and
		// sets a null record format.
		OutputModelMappingEndPoint mep = new OutputModelMappingEndPoint(step, this, out, componentEndPoints);
		mep.setColumnMappings(createOutputMappings(out));
		mappingsList.add(mep);
		IRecordFormat fmt = out.outputFormat();
		if(fmt instanceof ComponentRecordFormat) {
			// we give not ComponentRecordFormat but its outer record format, if there is one
			ComponentRecordFormat crf = (ComponentRecordFormat)fmt;
			IRecordFormat outerFmt = crf.getOrigin().getOuterRecordFormat();
			if(outerFmt != null) {
				fmt = outerFmt;
			}
			nonMappableOutputEPs.add(new NonMappableOutputEndPoint(fmt, out.getId()));
		}
		else if(fmt != null){
			nonMappableOutputEPs.add(new NonMappableOutputEndPoint(fmt, out.getId()));
		}
		mep.getComponentStepEp().setRecordFormat(fmt);
		return mep;
	}
	
	/**
	 * Only a ComponentRecordFormat yields column mappings, and those exclude columns the format
	 * marks as input columns; any other format gives an empty array.
	 */
	private ColumnsMapping[] createOutputMappings(OutputStep out) {
		IRecordFormat fmt = out.outputFormat();
		List<ColumnsMapping> mappings = new ArrayList<ColumnsMapping>();
		if(fmt instanceof ComponentRecordFormat) {
			ComponentRecordFormat crf = (ComponentRecordFormat)fmt;
			for(ColumnInfo column : crf.getColumns()) {
				// ignore input columns
				if(!crf.isInputColumn(column.getName())) {
					mappings.add(new ColumnsMapping(column.getName(), column.getType()));
				}
			}
		}
		return mappings.toArray(new ColumnsMapping[mappings.size()]);
	}

	/**
	 * @return true if step is not disabled and step is assignable into c
	 */
	private static boolean isRefIO(IStepReference ref, Class<?> c) {
		// Uses isAssignableFrom, so subclasses of c also count.
		return !ref.isDisabled() && c.isAssignableFrom(ref.getStep().getClass());
	}

	/**
	 * Column types are converted with toRuntimeType, and columns lacking a name or a type are
	 * dropped, so the result can be shorter than the column list.
	 */
	private static ColumnsMapping[] createInputMappings(InputStep in) {
		ColumnDef[] cols = in.getColumns();
		Collection<ColumnsMapping> outColl = new ArrayList<ColumnsMapping>();
		for(int i = 0; i < cols.length; i++) {
			// ignore null column names and null types
			if(cols[i].getName() != null && cols[i].getType() != null) {
				outColl.add(new ColumnsMapping(cols[i].getName(), cols[i].getType().toRuntimeType()));
			}
		}
		return outColl.toArray(new ColumnsMapping[outColl.size()]);
	}

	/**
	 * Previous user mappings are matched by name; with duplicate names the last one wins, and end
	 * points with no previous mapping receive null. Previous mappings whose names no longer exist
	 * are dropped, since the result has exactly one entry per config-model end point.
	 */
	private void mergeMappings() {
		Map<String, MappingEndPoint> origMappingsMap = new HashMap<String, MappingEndPoint>();
		for(MappingEndPoint mep : mappings) {
			// skip mappings without a name
			if (mep.getName() != null) {
				origMappingsMap.put(mep.getName(), mep);
			}
		}
		MappingEndPoint[] newMappings = new MappingEndPoint[mappingsReadFromConfigModel.length];
		for(int i = 0; i < mappingsReadFromConfigModel.length; i++) {
			MappingEndPoint original = origMappingsMap.get(mappingsReadFromConfigModel[i].getName());
			newMappings[i] = mappingsReadFromConfigModel[i].mergeMappings(original);
			
		}
		mappings = newMappings;
	}
	
	/**
	 * Output steps are looked up by step id, and steps with no mapping end point are skipped;
	 * column usage is marked WRITE only when the format is a ComponentRecordFormat.
	 */
	private void updateOutputFormats() {
		if(this.configFileModel == null) {
			return;
		}
		IStepReference[] stepRefs = this.configFileModel.getSteps();
		for(int i = 0; i < stepRefs.length; i++) {
			if(stepRefs[i].getStep() instanceof OutputStep) {
				OutputStep out = (OutputStep)stepRefs[i].getStep();
				ModelMappingEndPoint mmep = getConfigFileModelMappingPoint(out.getId());
				if(mmep != null) {
					IRecordFormat fmt = out.outputFormat();
					if(fmt instanceof ComponentRecordFormat) {
						ComponentRecordFormat crf = (ComponentRecordFormat)fmt;
						IRecordFormat outerFmt = crf.getOrigin().getOuterRecordFormat();
						if(outerFmt != null) {
							fmt = outerFmt;
						}
						updateColumnUsage(fmt, mmep.getColumnMappings(), AccessMode.WRITE);
					}
					mmep.getComponentStepEp().setRecordFormat(fmt);
				}
			}
		}
	}
	
	/**
	 * Marks the columns used by each input step as READ and by each output step as WRITE, in the
	 * format of the outer component end point.
	 */
	private void updateColumnUsage() {
		if(this.configFileModel == null) {
			return;
		}
		IStepReference[] stepRefs = this.configFileModel.getSteps();
		for(int i = 0; i < stepRefs.length; i++) {
			IProcessStepConfig step = stepRefs[i].getStep();
			AccessMode mode = null;
			if(step instanceof InputStep) {
				mode = AccessMode.READ;
			}
			else if(step instanceof OutputStep) {
				mode = AccessMode.WRITE;
			}
			else {
				continue;
			}
			ModelMappingEndPoint mmep = getConfigFileModelMappingPoint(step.getId());
			if(mmep == null) {
				// disabled steps have no mapping end point
				continue;
			}
			IRecordFormat outerFormat = mmep.getComponentStepEpFmt();
			updateColumnUsage(outerFormat, mmep.getColumnMappings(), mode);
		}
	}

	/**
	 * Only mappings whose "from" column exists in fmt are marked; a null format or a format with
	 * no columns does nothing.
	 */
	private void updateColumnUsage(IRecordFormat fmt, ColumnsMapping[] columnMappings, AccessMode mode) {
		if(fmt == null || fmt.getColumns().length == 0) {
			return;
		}
		for(ColumnsMapping mapping : columnMappings) {
			String columnName = mapping.getFrom();
			if(columnName != null) {
				ColumnInfo column = fmt.getColumnByName(columnName);
				if(column != null) {
					column.setUsage(mode);
				}
			}
		}
	}

	public void onPropertiesChanged(EndPoint[] componentStepEps) {
		// The order matters: ensureParameters reads the model that createModel just loaded, and
		// parameters is set to null first so that the rebuild actually happens.
		if(configuratorProvider.configFileChanged()) {
			createModel();
			// This may be null on the first load, in which case mergeParameters does nothing.
			Parameter[] prevParameters = parameters;
			parameters = null;
			ensureParameters();
			mergeParameters(prevParameters);
			// End points are rebuilt only when the file changed; otherwise the existing ones are
			// reused.
			recalculateEndPoints(componentStepEps);
		}
		if(this.configFileModel == null) {
			return;
		}
		// Only non-input steps targeted by a parameter or by a property-mapping usage are
		// notified.
		IStepReference[] refs = configFileModel.getSteps();
		for(int i = 0; i < refs.length; i++) {
			IProcessStepConfig step = refs[i].getStep(); 
			if(step instanceof InputStep) {
				// don't call onPropertiesChanged for input steps
				continue;
			}
			if(isPropertyAffectedStep(step)) {
				step.onPropertiesChanged();
			}
		}
		// These calls need mappingsReadFromConfigModel, so they run after the model check above.
		mergeMappings();
		updateOutputFormats();
		updateColumnUsage();
	}

	public void inputRecordFormatChanged(EndPoint componentStepEp, IRecordFormat oldFormat, IRecordFormat newFormat) {
		// The arguments are not read; every output format is recomputed.
		updateOutputFormats();
	}
	
	private boolean isPropertyAffectedStep(IProcessStepConfig step) {
		// Returns true when a parameter targets the step by equals, or when any property-mapping
		// usage has the step's id.
		for(Parameter param : parameters) {
			if(param.getStepConfig().equals(step)) {
				return true;
			}
		}
		if(propertyMappings == null) {
			return false;
		}
		for(PropertyMapping pm : propertyMappings.getPropertyMappings()) {
			for(PropertyMapping usage : pm.obtainUsages()) {
				if(usage.getId().equals(step.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Parameters are recreated when the config file changes, so settings of the previous parameters
	 * are copied into the new ones with the same name.
	 */
	private void mergeParameters(Parameter[] prevParameters) {
		// With no previous parameters (first load) there are no settings to copy.
		if(prevParameters == null) {
			return;
		}
		for(int i = 0; i < parameters.length; i++) {
			Parameter prevPar = getParameter(parameters[i].getName(), prevParameters);
			if(prevPar != null) {
				parameters[i].mergeParameter(prevPar);
			}
		}
		
	}

	/**
	 * Returns a compiler whose single source is the record format of the component end point at
	 * the index in "/mappings[i]"; the index follows the order of mappingsReadFromConfigModel, not
	 * the sorted eps.
	 */
	private IExpressionCompiler getCompilerForMappings(String propertyPath) {
		if(mappingsReadFromConfigModel == null) {
			return null;
		}
		int startFirstIndex = propertyPath.indexOf("/mappings[");
		if(startFirstIndex < 0) {
			return null;
		} 
		// Digits are read starting right after the prefix, as if it stood at the start of the
		// path. For example, "/mappings[2]/x" gives start 10, "]" at 11, and index 2.
		startFirstIndex = "/mappings[".length();
		int endFirstIndex = propertyPath.indexOf("]", startFirstIndex);
		if(endFirstIndex < 0) {
			return null;
		}
		// The text between the brackets must be an integer within the array's bounds, or parseInt
		// or the array access throws.
		int firstIndex = Integer.parseInt(propertyPath.substring(startFirstIndex, endFirstIndex));
		IRecordFormat fmt = mappingsReadFromConfigModel[firstIndex].getComponentStepEpFmt();
		DotSourceProvider dsp = new DotSourceProvider();
		if(fmt != null) {
			dsp.addSource(DotSourceProvider.createBasicSource(null, fmt));
		}
		return new ExpressionCompiler(dsp);
	}

	/**
	 * Maps "/parameters/<name><rest>" onto the parameter's target step as
	 * "/<propertyNameInStep><rest>" and asks that step for the compiler; returns null for other
	 * paths or unknown names.
	 */
	private IExpressionCompiler getCompilerForMappedProperties(String propertyPath) {
		String parametersPath = "/" + PARAMATERS_NAME + "/";
		int indexOfParameters = propertyPath.indexOf(parametersPath);
		if(indexOfParameters != 0) {
			return null;
		}
		String strAfterParameters = propertyPath.substring(parametersPath.length());
		int indexOfBracket = strAfterParameters.indexOf('[');
		int indexOfSlash = strAfterParameters.indexOf('/');
		// decide which index is lower (bracket or slash) - then we know that parameter is everything before bracket/slash
		int indexOfParameterNameEnd;
		// The name ends at whichever comes first, '[' or '/', or at the end of the string. For
		// example, "p[0]/x" has '[' at 1 and '/' at 3, so the name is "p" and the rest is "[0]/x".
		if(indexOfSlash < 0 || (indexOfBracket >= 0 && indexOfBracket <= indexOfSlash)) {
			if(indexOfBracket < 0) {
				indexOfParameterNameEnd = strAfterParameters.length();
			}
			else {
				indexOfParameterNameEnd = indexOfBracket;
			}
		}
		else {
			indexOfParameterNameEnd = indexOfSlash;
		}
		String propertyName = strAfterParameters.substring(0, indexOfParameterNameEnd);
		Parameter par = getParameter(propertyName);
		if(par == null) {
			return null;
		}
		String parRest;
		if(indexOfParameterNameEnd >= strAfterParameters.length()) {
			parRest = "";
		}
		else {
			parRest = strAfterParameters.substring(indexOfParameterNameEnd, strAfterParameters.length());
		}
		return par.getStepConfig().getCompilerFor("/" + par.getPropertyNameInStep() + parRest);
	}

	/**
	 * Mapping paths are tried first, then parameter paths; null means neither matched.
	 */
	public IExpressionCompiler getCompilerFor(String propertyPath) {
		IExpressionCompiler c = getCompilerForMappings(propertyPath);
		if(c != null) {
			return c;
		}
		c = getCompilerForMappedProperties(propertyPath);
		if(c != null) {
			return c;
		}
		return null;
	}
	
	public Parameter getParameter(String name) {
		ensureParameters();
		return getParameter(name, parameters);
	}
	
	/**
	 * Exact, case-sensitive match; the first match wins.
	 */
	private static Parameter getParameter(String name, Parameter[] pars) {
		for(int i = 0; i < pars.length; i++) {
			if(pars[i].getName().equals(name)) {
				return pars[i];
			}
		}
		return null;
	}
	
	/**
	 * Creates one Parameter per property mapping whose target step exists and, for a nested
	 * ComponentStep, whose property path starts with "parameters"; every other mapping becomes an
	 * InvalidParameter message.
	 */
	private void ensureParameters() {
		if(parameters != null) {
			return;
		}
		// Without a model or property mappings the result is empty, and invalidParameters is left
		// unchanged.
		if(configFileModel == null || propertyMappings == null) {
			parameters = new Parameter[0];
		}
		else {
			PropertyMapping[] pms = propertyMappings.getPropertyMappings();
			Collection<Parameter> parametersColl = new ArrayList<Parameter>();
			Collection<InvalidParameter> invalidParametersColl = new ArrayList<InvalidParameter>();
			for(int i = 0; i < pms.length; i++) {
				// Each mapping is handled inside its own try, so a failure in one mapping still
				// lets the others become parameters.
				try {
					String id = pms[i].getId();
					// getStep throws for an unknown id, so such a mapping ends in the catch below.
					IProcessStepConfig step = getStep(id);
					if(step == null) {
						invalidParametersColl.add(new InvalidParameter(new ModelMessage(step, "/parameters/" + pms[i].getName(), Severity.ERROR, "tasks.component_step.step_not_found_for_parameter", pms[i].getId(), pms[i].getName())));
					}
					else if(step instanceof ComponentStep && 
							(pms[i].getPropertyPath().length <= 0 || pms[i].getPropertyPath()[0].equals(PARAMATERS_NAME) == false)) {
						invalidParametersColl.add(new InvalidParameter(new ModelMessage(step, "/parameters/" + pms[i].getName(), Severity.ERROR, "tasks.component_step.mapping_must_start_with_parameters_when_mapping_component_parameter", pms[i].getId())));
					}
					else {
						parametersColl.add(new Parameter(step, pms[i], this));
					}
				}
				catch(Exception e) {
					// The try's local step is out of scope here, so this message is attached to
					// the field step.
					invalidParametersColl.add(new InvalidParameter(new ModelMessage(step, "/parameters/" + pms[i].getName(), Severity.ERROR, "tasks.component_step.error_when_initializing_mapped_parameter", e.getMessage(), pms[i].getName())));
				}
			}
			parameters = parametersColl.toArray(new Parameter[parametersColl.size()]);
			// Replaces the whole array, which also drops entries added earlier through
			// addInvalidParameter.
			invalidParameters = invalidParametersColl.toArray(new InvalidParameter[invalidParametersColl.size()]);
			return;
		}
		
	}
	
	public Parameter[] obtainParameters() {
		ensureParameters();
		return parameters;
	}

	public IProcessStepConfig getStep(String id) {
		// Needs a loaded model; throws IllegalStateException when no step has the given id.
		IStepReference[] refs = configFileModel.getSteps();
		for(int i = 0; i < refs.length; i++) {
			if(refs[i].getStep().getId().equals(id)) {
				return refs[i].getStep();
			}
		}
		throw new IllegalStateException("Step id:" + id + " doesn't exist.");
	}

	public Object getParameters() {
		return new Object();
	}

	public void setParameters(Object parameters) {
	}

	public String getFileName() {
		return configuratorProvider.getFileName();
	}

	public void setFileName(String fileName) {
		configuratorProvider.setFileName(fileName);
	}
	
	public File getConfigFile() {
		return configuratorProvider.getConfigFile();
	}

	public MappingEndPoint[] getMappings() {
		return mappings;
	}
	
	public NonMappableOutputEndPoint[] getNonMappableOutputEndPoints() {
		return nonMappableOutputEndPoints;
	}

	public void setMappings(MappingEndPoint[] mappings) {
		this.mappings = mappings;
	}
	
	public String getComment(String step, int index) {
		// Returns null when no column comments were loaded.
		if(inputStepColsComments == null) {
			return null;
		}
		return inputStepColsComments.getComment(step, index);
	}
	
	/**
	 * Returns this config file's path followed by the files of every nested component step,
	 * recursively, with no duplicate removal; it is empty when no file name is set.
	 */
	public String[] obtainFilesInAllComponents() {
		if(configuratorProvider.getFileName() == null) {
			return new String[0];
		}
		Collection<String> allFiles = new ArrayList<String>();
		if(configuratorProvider.getConfigFile() != null) {
			allFiles.add(configuratorProvider.getConfigFile().getPath());
		}
		if(configFileModel != null) {
			IStepReference[] refs = configFileModel.getSteps();
			for(int i = 0; i < refs.length; i++) {
				if(refs[i].getStep() instanceof IComponentStepConfig) {
					String[] allFilesInComponent = ((IComponentStepConfig)refs[i].getStep()).obtainFilesInAllComponents();
					for(int j = 0; j < allFilesInComponent.length; j++) {
						allFiles.add(allFilesInComponent[j]);
					}
				}
			}
		}
		return allFiles.toArray(new String[allFiles.size()]);
	}
	
	public void addInvalidParameter(String name) {
		InvalidParameter invalidParameter = new InvalidParameter(new ModelMessage(step, "/parameters", Severity.ERROR, "tasks.component_step.unknown_parameter_for_component_used", name));
		// Appends to the existing array; the entry stays until clearInvalidParameters runs or
		// ensureParameters rebuilds the array.
		invalidParameters = (InvalidParameter[])ArrayUtil.joinArrays(new Object[]{invalidParameters, new InvalidParameter[]{invalidParameter}});
	}
	
	public void clearInvalidParameters() {
		invalidParameters = new InvalidParameter[0];
	}
	
	/**
	 * Splits a parameter path into the parameter and the remaining path inside its bean, and fails
	 * an assertion for malformed paths or unknown parameter names.
	 */
	public ParameterPathMessenger getParameterAndRealPath(String path) {
		String pathStart = "/" + PARAMATERS_NAME + "/";
		AssertUtil.assertTrue(path.startsWith(pathStart), "Parameter path '" + path + "' must start with " + PARAMATERS_NAME);
		AssertUtil.assertFalse(pathStart.equals(path), "Parameter path cannot be " + pathStart);
		String pathAfterStart = path.substring(pathStart.length());
		
		// A slash or bracket at position 0, as in "/parameters//x", would mean an empty name, and
		// the assertions reject it.
		int firstSlash = pathAfterStart.indexOf('/');
		int firstBracket = pathAfterStart.indexOf('[');
		AssertUtil.assertNotEquals(0, firstSlash, "Problem with parameter path '" + path + "'");
		AssertUtil.assertNotEquals(0, firstBracket, "Problem with parameter path '" + path + "'");
		
		String parName;
		String pathInBean;
		// A slash that comes first gives a bean path starting with '/'. A bracket that comes first
		// keeps the bracket as the start of the path, and with neither the whole rest is the name.
		// For example, "/parameters/p/x" gives "p" and "/x".
		if(firstSlash > 0 && (firstBracket < 0 || firstSlash < firstBracket)) {
			// normal path - / before [
			parName = pathAfterStart.substring(0, firstSlash);
			pathInBean = pathAfterStart.substring(firstSlash);
		}
		else if(firstBracket > 0) {
			parName = pathAfterStart.substring(0, firstBracket);
			// For example, "/parameters/p[1]/x" gives "p" and "[1]/x".
			pathInBean = pathAfterStart.substring(firstBracket);
		}
		else {
			parName = pathAfterStart;
			pathInBean = "";
		}
		Parameter par = getParameter(parName);
		AssertUtil.assertNotNull(par, "Parameter for path '" + path + "' not found");
		return new ParameterPathMessenger(par, pathInBean);
	}
	
	/**
	 * Result of {@link ComponentStepBase#getParameterAndRealPath(String)}
	 */
	public static class ParameterPathMessenger {
		/**
		 * par is the resolved parameter, and parPath is the rest of the path, starting with '/' or
		 * '[' or empty.
		 */
		ParameterPathMessenger(Parameter par, String parPath) {
			this.par = par;
			this.parPath = parPath;
		}
		public Parameter par;
		public String parPath;
	}

	public IStepReference[] obtainSteps() {
		// Returns an empty array while no model is loaded.
		if(configFileModel != null) {
			return configFileModel.getSteps();
		}
		return new IStepReference[0];
	}
	
	public IDataConnectionConfig[] obtainConnections() {
		if(configFileModel != null) {
			return configFileModel.getConnections();
		}
		return new IDataConnectionConfig[0];
	}

	public ModelMessages runPreLaunchChecks(ModelMessages msgs, IModelValidateContext validateContext) {
		// Returns null (not msgs) when no model is loaded.
		if(configFileModel == null) {
			return null;
		}
		return configFileModel.runPreLaunchChecks(new DelegatedModelValidateContext(validateContext, configFileModel.getModelContext()), msgs);
	}

	@Override
	public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
		return null;
	}

	@Override
	public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
		// The runtime keeps the array references current at this call; a later
		// recalculateEndPoints assigns new arrays, which this runtime does not see.
		return new ComponentStepRuntime(getEndpoints(), mappingsReadFromConfigModel);
	}

	/**
	 * Holds the end points and config-model mapping end points for a run.
	 */
	public static class ComponentStepRuntime implements ISparkRuntime {

		private final EndPoint[] endpoints;
		private final ModelMappingEndPoint[] mappingsReadFromConfigModel;

		public ComponentStepRuntime(EndPoint[] endpoints, ModelMappingEndPoint[] mappingsReadFromConfigModel) {
			this.endpoints = endpoints;
			this.mappingsReadFromConfigModel = mappingsReadFromConfigModel;
		}

		public EndPoint[] getEndpoints() {
			return endpoints;
		}

		public ModelMappingEndPoint[] getMappingsReadFromConfigModel() {
			return mappingsReadFromConfigModel;
		}
	}

	public IModel getComponentModel() {
		return configFileModel;
	}

	public Map<String, String> parameterMap() {
		return configuratorProvider.getParametersMap();
	}

	/**
	 * Initializes property paths for every step of the nested model, disabled steps included; with
	 * no model it does nothing.
	 */
	public void setPropertyContext() {
		if(this.configFileModel == null) {
			return;
		}
		IStepReference[] refs = this.configFileModel.getSteps();
		for (int i = 0; i < refs.length; i++) {
			SetPropertyPathUtil.initPropertyPaths(refs[i].getStep());
		}
	}
}
