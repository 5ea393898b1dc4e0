/*
 * Configures a profiling step: named inputs, foreign-key analyses, mask groups, domain settings,
 * output targets and drill-down options, edited through bean properties. refresh turns the inputs
 * into one input endpoint plus two expression compilers each, and does work only while inputsDirty
 * is set by the constructor or setInputs. createComplexStep, onPropertiesChanged and the
 * foreign-key branch of getCompilerFor call refresh first. validate reports output, locale, limit,
 * naming and drill-down problems to the validation context. createComplexStep wires the input
 * queues and the out queue into a ProfilingAlgorithmInstance, and adaptTo wraps the config for
 * map-reduce or Spark.
 */
package com.garnolor.dqc.tasks.profiling;

import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.DataSourceValidator;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.config.UserMetadata;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.profiling.config.BusinessDomainAnalysisCfg;
import com.garnolor.dqc.tasks.profiling.config.DomainAnalysisCfg;
import com.garnolor.dqc.tasks.profiling.config.FkAnalysis;
import com.garnolor.dqc.tasks.profiling.config.MaskCfg;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;
import com.garnolor.dqc.tasks.profiling.domain.CustomDomainAnalysis;
import com.garnolor.dqc.tasks.profiling.functions.DomainFunctionUtil;
import com.garnolor.dqc.tasks.profiling.mr.ProfilingMRConfig;
import com.garnolor.dqc.tasks.profiling.spark.ProfSparkStep;
import com.garnolor.profiling.api.ai.AIFeaturesConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Algorithm(smallIcon = "icons/ProfilingAlgorithm.small.png", largeIcon = "icons/ProfilingAlgorithm.large.png", category = @AlgorithmCategory("category.analyze"))
public class ProfilingAlgorithm extends ComplexStepConfigBase implements
        IValidatedConfigElement {
	/**
	 * The setters replace null with these shared empty arrays, so loops over inputs and fkAnalysis
	 * need no null check.
	 */
	private static final ProfilingInput[] NO_INPUTS = new ProfilingInput[0];
	private static final FkAnalysis[] NO_FKANALYSIS = new FkAnalysis[0];
	
	/**
	 * Compiler with no dot sources, returned by getCompilerFor when no matching domain or input
	 * compiler is found.
	 */
	private static final IExpressionCompiler EMPTY_COMP = new ExpressionCompiler(
	        DotSourceProvider.EMPTY); 
	
	public static final String DEFAULT_LOCALE_NAME = "en_US";
	
	private ProfilingInput[] inputs = NO_INPUTS;
	/**
	 * True while endPoints and epCompilers may not match inputs; refresh rebuilds both only while
	 * it is set.
	 */
	private boolean inputsDirty = true;
	private FkAnalysis[] fkAnalysis = NO_FKANALYSIS;
	private MaskCfg[] masks = MaskCfg.NOMASKS;
	private final DomainAnalysisCfg domains = new DomainAnalysisCfg();
	private final BusinessDomainAnalysisCfg businessDomains = new BusinessDomainAnalysisCfg();
    private final AIFeaturesConfig aiFeatures = new AIFeaturesConfig();

	private String dataSource;
	private String tableNamePrefix;
	
	private String outputFile;
	private String defaultLocale = DEFAULT_LOCALE_NAME;
	
	/**
	 * Defaults to 1000; validate reports a negative value as an error, while zero passes.
	 */
	private int outputLimit = 1000;
	private final UserMetadata userMetadata = new UserMetadata();
	protected String exportFile;
	
	private boolean exportToEndpoint;
	
	private boolean threaded = true;
	
	/**
	 * Shared by every instance: one read-write string column out_profiling, locked after the
	 * static block adds it.
	 */
	private static final StandardRecordFormat OUTFMT = new StandardRecordFormat();

	private EndPoint outEp = new EndPoint(this, "out", false, false,
	        1);
	/**
	 * After refresh these run parallel to inputs: endPoints[i] serves inputs[i], and
	 * epCompilers[i][1] carries the special domain functions for business-rule expressions while
	 * [i][0] serves other input and foreign-key paths.
	 */
	private EndPoint[] endPoints = new EndPoint[0];
	private IExpressionCompiler[][] epCompilers = new IExpressionCompiler[0][];
	
	static {
		OUTFMT.addColumn(new ColumnInfo(DataTypeEnum.STRING, "out_profiling", AccessMode.RW));
		OUTFMT.lock();
	}
	
	public ProfilingAlgorithm() {
		// onPropertiesChanged runs refresh while inputs is still NO_INPUTS, so endPoints is empty;
		// the single "in" input set next marks inputsDirty again, and the next refresh builds
		// its endpoint.
		super("ER0Bobmztjt");
		onPropertiesChanged();
		inputs = new ProfilingInput[] {new ProfilingInput()};
		inputs[0].setName("in");
		inputsDirty = true;
		outEp.setRecordFormat(OUTFMT);
	}

	
	@Override
    public void validate(IValidationContext ctx, PathContext path) {
		LaunchType lt = ctx.getValidateContext().getModelContext()
		        .getLaunchSupport().getLaunchType();
    	// With any drill-through input, outputFile alone is required; without one, any of
    	// outputFile, exportFile or a connected out endpoint is enough, so setting only exportFile
    	// passes.
    	boolean dd = haveDrillDown();
    	if (dd) {
	    	if (outputFile == null)
	    		ctx.addMessage(Severity.ERROR, "profile.nooutputdd", null,
	    				path.addProperty("outputFile"));
    	} else if (outputFile == null && exportFile == null && !outEp.isConnected())
    		ctx.addMessage(Severity.ERROR, "profile.nooutput", null,
    				path.addProperty("outputFile"));
    	// Under a map-reduce launch, a connected out endpoint is an error whatever else is set.
    	if (lt == LaunchType.MAP_REDUCE && outEp.isConnected())
    		ctx.addMessage(Severity.ERROR, "profile.nooutputmr", null,
    				path);
    	// A null locale is skipped; only a non-null name that LocaleUtil does not know gives a
    	// warning.
    	if (defaultLocale != null && !LocaleUtil.isAvailable(defaultLocale))
    		ctx.addMessage(Severity.WARNING, "locale.not.found", 
    			new Object[] {defaultLocale}, 
    			path.addProperty("defaultLocale").getPath());
    		    	
    	if (outputLimit < 0)
    		ctx.addMessage(Severity.ERROR, "profile.limit.invalid",
    				new Object[] {Integer.valueOf(outputLimit)},
    				path.addProperty("outputLimit").getPath());
    	
       	validateInputs(ctx, path.addProperty("inputs"));
       	Set names = new HashSet();
       	// Duplicate foreign-key names give only INFO messages, unlike duplicate input and mask
       	// names; names are compared untrimmed and null ones are skipped.
       	for (int i=0; i<fkAnalysis.length; i++) {
       		String name = fkAnalysis[i].getName();
       		if (name != null) {
       			if (!names.add(name))
       				ctx.addMessage(Severity.INFO, "profile.duplicate.name",
       					new Object[] {name, "fkAnalysis"},
       					path.addProperty("fkAnalysis").addIndex(i)
       					        .addProperty("name").getPath());
       		}
       	}
       	names.clear();
    	validateDrillDown(ctx, dd, path);
    	validateCharGroups(ctx, path);
	}

	/**
	 * An input counts as used when a foreign-key analysis names it on either side or when it has
	 * business rules, data to profile, primary-key analyses or dependencies.
	 */
	private void validateInputs(IValidationContext ctx, PathContext path) {
		Set names = new HashSet();
		Set usedInputs = new HashSet();
		
		for (int i=0; i<fkAnalysis.length; i++) {
			// Trimming here and at the input names lets " a " in a foreign key match an input
			// named "a".
			usedInputs.add(StringUtil.trimToNull(fkAnalysis[i].getLeftInputName()));
			usedInputs.add(StringUtil.trimToNull(fkAnalysis[i].getRightInputName()));
		}
		
		for (int i=0; i<inputs.length; i++) {
			ProfilingInput pi = inputs[i];
			String name = StringUtil.trimToNull(pi.getName());
			if (name != null) {
				// Each repeat of a trimmed name gives an error at the repeating entry's index, not
				// at the first one.
				if (!names.add(name))
					ctx.addMessage(Severity.ERROR, "profile.duplicate.name",
						new Object[] {name, "inputs"},
						path.addIndex(i).addProperty("name").getPath());
				
				if (pi.getBusinessRules().length > 0 || pi.getDataToProfile().length > 0 || 
					pi.getPkAnalysis().length > 0 || pi.getDependencies().length > 0)
					usedInputs.add(name);
			}
		}
		
		// Each input whose trimmed name is not in usedInputs gets its own warning at its index.
		for (int i=0; i<inputs.length; i++) {
			String name = StringUtil.trimToNull(inputs[i].getName());
			if (!usedInputs.contains(name))
				ctx.addMessage(Severity.WARNING, "profile.unused_input",
					new Object[] {name}, path.addIndex(i).getPath());
		}
	}
	
	/**
	 * With drill-down, dataSource must be set and valid and tableNamePrefix must pass
	 * Table.validateTableName, whose non-negative result is reported as the error position;
	 * without drill-down, either value being set gives a warning.
	 */
	private void validateDrillDown(IValidationContext ctx, boolean dd,
			PathContext path) {
		if (dd) {
       		RequiredValidator.validate(dataSource, "dataSource", ctx, 
       			path.addProperty("dataSource"));
       		DataSourceValidator.validate(dataSource, null,
       			"dataSource", ctx, path.addProperty("dataSource"));
       		int errPos = Table.validateTableName(tableNamePrefix, true);
       		if (errPos >= 0)
       			ctx.addMessage(Severity.ERROR, "profile.tablename.invalid",
       				new Object[] {tableNamePrefix, Integer.valueOf(errPos)},
       				path.addProperty("tableNamePrefix").getPath());
    	} else {
    		if (StringUtil.trimToNull(dataSource) != null)
    			ctx.addMessage(Severity.WARNING, "profile.ambig.datasource", null,
    				path.addProperty("dataSource").getPath());
    		if (StringUtil.trimToNull(tableNamePrefix) != null)
    			ctx.addMessage(Severity.WARNING, "profile.ambig.tablename", null,
    				path.addProperty("tableNamePrefix").getPath());
    	}
	}

	private boolean haveDrillDown() {
		for (int i=0; i<inputs.length; i++) {
			if (inputs[i].isDrillThrough())
				return true;
		}
		return false;
	}

	/**
	 * Messages go under the property path maskCharacterGroups, not masks; duplicate trimmed names
	 * give an error each, and null or blank names are skipped.
	 */
	private void validateCharGroups(IValidationContext ctx, PathContext path) {
		path = path.addProperty("maskCharacterGroups");
		Set names = new HashSet();
		for (int i=0; i<masks.length; i++) {
			String name = StringUtil.trimToNull(masks[i].getName());
			if (name != null)
				if (!names.add(name))
					ctx.addMessage(Severity.ERROR, "profile.ambig.maskname",
						new Object[] {name}, path.addIndex(i).getPath());
		}
	}

	
	/**
	 * Calls refresh first so endPoints matches the current inputs, then pairs each input endpoint,
	 * in input order, with its queue from epm and its record format, and passes them with the out
	 * queue and out format to a new ProfilingAlgorithmInstance.
	 */
	@Override
    public IComplexStep createComplexStep(EndPointMapping[] epm,
	        IAlgorithmContext context) throws Exception {
		refresh();
		IQueueOutputEndpoint[] qIns = new IQueueOutputEndpoint[endPoints.length];
		IRecordFormat[] fmts = new IRecordFormat[endPoints.length];
		for (int i=0; i<endPoints.length; i++) {
			qIns[i] = findOutQueue(endPoints[i], epm);
			fmts[i] = endPoints[i].getRecordFormat();
		}
		IQueueInputEndpoint qOut = findInQueue(outEp, epm, false);
		
	    return new ProfilingAlgorithmInstance(this, qIns, qOut, fmts, outEp
	            .getRecordFormat(), context);
    }

	
	/**
	 * The out endpoint is exposed only when exportToEndpoint is set, and then comes first: two
	 * inputs give [out, in1, in2]; otherwise the endPoints field itself is returned.
	 */
	@Override
    public EndPoint[] getEndpoints() {
		if (exportToEndpoint) {
			EndPoint[] out = new EndPoint[endPoints.length+1];
			out[0] = outEp;
			System.arraycopy(endPoints, 0, out, 1, endPoints.length);
			return out;
		} else
			return endPoints;
    }

	
	@Override
    public void onPropertiesChanged() {
		// Rebuilds endpoints before the inherited handling runs, if the inputs changed.
		refresh();
	    super.onPropertiesChanged();
    }

	/**
	 * Custom domain conditions use that domain's own compiler, foreign-key columns use compiler 0
	 * of the input named on that side, input properties use their input's pair, and any other path
	 * goes to the superclass.
	 */
	@Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
		if (propertyPathMatches("/domains/customs/condition", propertyPath)) {
			String[] parts = StepConfigUtil.splitPath(propertyPath);
			// parts[2] is the custom domain index; a null customs array or an index past its end
			// gives EMPTY_COMP.
			int index = Integer.parseInt(parts[2]);
			CustomDomainAnalysis[] custs = domains.getCustoms();
			if (custs != null && index < custs.length)
				return custs[index].compiler();
			return EMPTY_COMP;
		} else if (propertyPath.startsWith("/fkAnalysis")) {
			String[] parts = StepConfigUtil.splitPath(propertyPath);
			// parts[1] indexes the foreign-key analysis and parts[4] selects the left or right
			// side; any other value leaves inputName null and gives EMPTY_COMP.
			FkAnalysis fka = fkAnalysis[Integer.parseInt(parts[1])];
			String inputName = null;
			if ("leftColumn".equals(parts[4]))
				inputName = fka.getLeftInputName();
			else if ("rightColumn".equals(parts[4]))
				inputName = fka.getRightInputName();
			inputName = StringUtil.trimToNull(inputName);
			if (inputName != null) {
				// Refresh so epCompilers lines up with inputs before it is indexed by the position
				// of the first input with exactly this name.
				refresh();
				for (int i=0; i<inputs.length; i++)
					if (inputName.equals(inputs[i].getName()))
						return epCompilers[i][0];
			}
			return EMPTY_COMP;
		} else if (propertyPath.startsWith("/inputs")) {
			String[] parts = StepConfigUtil.splitPath(propertyPath);
			int inputIndex = Integer.parseInt(parts[1]);
			int ci = 0;
			// Business-rule expressions get compiler 1; every other input property gets compiler
			// 0. This branch does not refresh, and an index at or past epCompilers.length gives
			// EMPTY_COMP.
			if (propertyPathMatches("/inputs/businessRules/expression", propertyPath))
				ci = 1;
			if (inputIndex < epCompilers.length)
				return epCompilers[inputIndex][ci];
			else
				return EMPTY_COMP;
		}
	    return super.getCompilerFor(propertyPath);
    }

	/**
	 * Existing endpoints are looked up by name, so a named input keeps its EndPoint object across
	 * rebuilds, and endpoints whose names are gone are dropped: renaming inputs from [a, b] to [b,
	 * c] keeps b's object and creates a new one for c.
	 */
	protected void refresh() {
		if (!inputsDirty)
			return;
		Map epMap = new HashMap();
		for (int i=0; i<endPoints.length; i++) {
			epMap.put(endPoints[i].getName(), endPoints[i]);
		}
		EndPoint[] eps = new EndPoint[inputs.length];
		IExpressionCompiler[][] epcs = new IExpressionCompiler[inputs.length][];

		for (int i=0; i<epcs.length; i++) {
			EndPoint ep;
			String epname = inputs[i].getName();
			// an unnamed input gets an endpoint named by its position
			
			if(epname == null){
				// Positions count from 1, so an unnamed third input gets "in_3"; these endpoints
				// are created anew on each rebuild.
				ep = new EndPoint(this, "in_" + (i+1), true, false, 1);
			}else{
				ep = (EndPoint)epMap.get(epname);
				if(ep == null){
					ep = new EndPoint(this, epname, true, false,
					        1);
				}
			}
			
			eps[i] = ep;
			// Both compilers of an input share one dot-source provider over that input's endpoint.
			IDotSourceProvider dsp = new DotSourceProvider(
			        new IDotSource[] {new EndPointDotSource(ep, null)});
			epcs[i] = new IExpressionCompiler[] {
				new ExpressionCompiler(dsp),
				new ExpressionCompiler(dsp)
			};
			// Only the second compiler gets the special domain functions, which is why
			// getCompilerFor uses it for business rules.
			DomainFunctionUtil.registerSpecialFunctions(epcs[i][1]);
		}
		endPoints =eps;
		epCompilers = epcs;
		inputsDirty = false;
	}
	
	/**
	 * Returns trimmed input names in input order, leaving out null and blank ones; two inputs with
	 * the same name both appear.
	 */
	Collection getInputList(String propertyPath) {
		Collection out = new ArrayList(inputs.length);
		String excludeName = null;
		for (int i=0; i<inputs.length; i++) {
			String name = StringUtil.trimToNull(inputs[i].getName());
			if (name != null && !name.equals(excludeName))
				out.add(name);
		}
		return out;
	}



	/**
	 * Returns one entry per mask in order, untrimmed and including nulls.
	 */
	Collection getMaskNames() {
		Collection out = new ArrayList(masks.length);
		for (int i=0; i<masks.length; i++)
			out.add(masks[i].getName());
		return out;
	}

	
	
	@FileName(existing = false, write = true, extension = "profile")
	@DisplayPriority(priority = 50)
	public String getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}
	
	@DisplayName("label.default-locale")
	@ValueList(
	        validateMethod = "com.garnolor.dqc.commons.util.LocaleUtil.isAvailable",
	        source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
	@DisplayPriority(priority = 70)
	public String getDefaultLocale() {
		return defaultLocale;
	}

	public void setDefaultLocale(String defaultLocale) {
		this.defaultLocale = defaultLocale;
	}

	
	@DisplayPriority(priority = 60)
	public int getOutputLimit() {
		return outputLimit;
	}

	public void setOutputLimit(int outputLimit) {
		this.outputLimit = outputLimit;
	}
	
	@Required
	@DisplayPriority(priority = 80)
	public ProfilingInput[] getInputs() {
		return inputs;
	}
	
	/**
	 * Null becomes the empty array; every call marks inputs dirty, so the next refresh rebuilds
	 * even when the same array comes back with renamed entries.
	 */
	public void setInputs(ProfilingInput[] inputs) {
		this.inputs = (inputs == null) ? NO_INPUTS : inputs;
		inputsDirty = true;
	}

	@DisplayPriority(priority = 85)
	public FkAnalysis[] getFkAnalysis() {
		return fkAnalysis;
	}

	/**
	 * Unlike setInputs, this leaves inputsDirty alone; foreign keys refer to inputs only by name,
	 * looked up when a compiler is requested.
	 */
	public void setFkAnalysis(FkAnalysis[] fkAnalysis) {
		this.fkAnalysis = (fkAnalysis == null) ? NO_FKANALYSIS : fkAnalysis;
	}

	@DisplayPriority(priority = 90)
	public MaskCfg[] getMasks() {
		return masks;
	}

	public void setMasks(MaskCfg[] maskCharacterGroups) {
		this.masks = (maskCharacterGroups == null) ? MaskCfg.NOMASKS : maskCharacterGroups;
	}

	public DomainAnalysisCfg getDomains() {
		return domains;
	}
	
	public BusinessDomainAnalysisCfg getBusinessDomains() {
		return businessDomains;
	}

	@DataSource
	@DoNotValidate
	@DisplayPriority(priority = 100)
	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	@DisplayPriority(priority = 110)
	public String getTableNamePrefix() {
		return tableNamePrefix;
	}

	public void setTableNamePrefix(String tableNamePrefix) {
		this.tableNamePrefix = tableNamePrefix;
	}

	@DisplayPriority(priority = 140)
	public UserMetadata getUserMetadata() {
		return userMetadata;
	}

	@FileName(existing=false,write=true, extension="xml,json", autoOpen=false)
	@DisableProtocol(resource=true)
	@DisplayPriority(priority=130)
	public String getExportFile() {
		return exportFile;
	}

	public void setExportFile(String exportFile) {
		this.exportFile = exportFile;
	}
	
	@DisplayPriority(priority = 132)
	public boolean isExportToEndpoint() {
		return exportToEndpoint;
	}

	public void setExportToEndpoint(boolean exportToEndpoint) {
		this.exportToEndpoint = exportToEndpoint;
	}

	@DisplayPriority(priority = 120)
	public boolean isThreaded() {
		return threaded;
	}

	public void setThreaded(boolean threaded) {
		this.threaded = threaded;
	}

	/**
	 * A request matches when the requested type is IMRStepConfig or one of its supertypes, then
	 * likewise for ISparkStep; the map-reduce check runs first, so a type both extend gets
	 * ProfilingMRConfig, and each call builds a new adapter.
	 */
	@Override
	public Object adaptTo(Class adapterType) {
		if (adapterType.isAssignableFrom(IMRStepConfig.class))
			return new ProfilingMRConfig(this);
		else if (adapterType.isAssignableFrom(ISparkStep.class))
			return new ProfSparkStep(this);
		else
			return super.adaptTo(adapterType);
	}

	/**
	 * GlobalProfilingRuntimeContextFactory reads this to build the ProfilingConfig that it passes
	 * to each context enricher.
	 */
	@Invisible
	@DisplayName("profile.ai.featuresName")
	@DisplayPriority(priority = 100000)
	public AIFeaturesConfig getAiFeatures() {
		return aiFeatures;
	}
}
