/*
 * Configures the frequency analysis step: an array of Analysis entries, a default locale, one
 * input endpoint and two outputs. out_data receives the input records, with any classification
 * columns filled in, and out_result has a fixed name/value/frequency format. createComplexStep
 * builds one FrequencyAnalyseRtm per analysis and wires them into a
 * FrequencyAnalysisAlgorithmInstance over the connected queues. createSparkRuntime builds the same
 * runtimes for FrequencyAnalysisAlgorithmSparkRuntime. All analyses write their rows to the same
 * out_result, and the name column tells them apart.
 */
package com.garnolor.dqc.tasks.analysis.frequency;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;

@Algorithm(
				expertMode = true,
				smallIcon = "icons/FrequencyAnalysisAlgorithm.small.png",
				largeIcon = "icons/FrequencyAnalysisAlgorithm.large.png",
				category = @AlgorithmCategory(value = "category.analyze")
)
public class FrequencyAnalysisAlgorithm extends ComplexStepConfigBase implements IValidatedConfigElement, ISparkStep, IMRStepConfig {

	/**
	 * The initial value of defaultLocale, which every analysis without its own locale falls back
	 * to.
	 */
	public static final String DEFAULT_LOCALE_NAME = "en_US";

	/**
	 * Never null, because setAnalyses turns null into an empty array, so the runtime loops can
	 * iterate it directly.
	 */
	private Analysis[] analyses = new Analysis[0];

	private String defaultLocale = DEFAULT_LOCALE_NAME;

	/**
	 * Result column names that FrequencyAnalyseRtm binds on the result format.
	 */
	public static final String RESULT_NAME = "name";
	public static final String RESULT_VALUE = "value";
	public static final String RESULT_FREQUENCY = "frequency";

	/**
	 * Input endpoint; InListener copies each change of its format to out_data.
	 */
	final EndPoint in = new EndPoint(this, "in", true, false, 1);
	final EndPoint outData;
	final EndPoint outResult;

	public FrequencyAnalysisAlgorithm() {
		super("ER0Bobmztjt");

		in.addRecordFormatListener(new InListener());
		outData = new EndPoint(this, "out_data", false, false, 0);
		outResult = new EndPoint(this, "out_result", false, false, 1);

		// The three result columns are fixed here, independent of the input, and the runtimes bind
		// them by name.
		StandardRecordFormat statFmt = new StandardRecordFormat();
		statFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, RESULT_NAME, AccessMode.RW));
		statFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, RESULT_VALUE, AccessMode.RW));
		statFmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, RESULT_FREQUENCY, AccessMode.RW));
		statFmt.lock();

		outResult.setRecordFormat(statFmt);
	}

	@Override
	public void validate(IValidationContext validationContext, PathContext path) {
		// A null default locale passes this check; only a name that LocaleUtil does not report as
		// available raises a warning.
		if (defaultLocale != null && !LocaleUtil.isAvailable(defaultLocale)){
			validationContext.addMessage(Severity.WARNING, "locale.not.found", new Object[]{defaultLocale}, path.addProperty("defaultLocale").getPath());
		}
	}

	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {

		IQueueOutputEndpoint inEp = findOutQueue(in, epm);
		IQueueInputEndpoint outEpResult = findInQueue(outResult, epm, true);
		IQueueInputEndpoint outEpData = findInQueue(outData, epm, false);
		// A disconnected out_data is replaced with NULL_ENDPOINT, so the instance can put batches
		// and close it without null checks.
		if (outEpData == null) {
			//odpojeny out data
			outEpData = IQueueInputEndpoint.NULL_ENDPOINT;
		}

		FrequencyAnalyseRtm[] analRtms = new FrequencyAnalyseRtm[analyses.length];
		for (int i = 0; i < analyses.length; i++) {
			// The input format lets each runtime bind its classification column on the input
			// records, and the result format is used for the result bindings.
			analRtms[i] = analyses[i].createRuntime(in.getRecordFormat(), outResult.getRecordFormat(), defaultLocale, context);
		}

		return new FrequencyAnalysisAlgorithmInstance(in.getRecordFormat(), inEp, outEpResult, outEpData, analRtms, context.getMonitoringSupport(), context.getProcessContext());
	}

	@Override
	public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
		// Builds a fresh runtime per analysis from the same inputs as createComplexStep, without
		// any queue endpoints.
		IRecordFormat resultFmt = outResult.getRecordFormat();

		FrequencyAnalyseRtm[] analRtms = new FrequencyAnalyseRtm[analyses.length];
		for (int i = 0; i < analyses.length; i++) {
			analRtms[i] = analyses[i].createRuntime(in.getRecordFormat(), resultFmt, defaultLocale, ac);
		}

		return new FrequencyAnalysisAlgorithmSparkRuntime(analRtms, resultFmt);
	}

	@Override
	public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
		return FrequencyAnalysisAlgorithmSparkRuntime.getDriver();
	}

	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[]{in, outResult, outData};
	}

	@Override
	public boolean combine() {
		return true;
	}

	public void setAnalyses(Analysis[] analyses) {
		this.analyses = analyses == null ? new Analysis[0] : analyses;
	}

	@Required()
	@DisplayName("label.analyses")
	@Expanded(expandInTree = true)
	public Analysis[] getAnalyses() {
		return analyses;
	}

	private class InListener implements IRecordFormatListener {

		/**
		 * Keeps out_data's format equal to the input's, since the instance forwards the input
		 * batches there as they are.
		 */
		public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
			outData.setRecordFormat(newValue);
		}
	}

	@Required
	@DisplayName("label.default-locale")
	@ValueList(
					source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales"
	)
	public String getDefaultLocale() {
		return defaultLocale;
	}

	public void setDefaultLocale(String defaultLocale) {
		this.defaultLocale = defaultLocale;
	}
}
