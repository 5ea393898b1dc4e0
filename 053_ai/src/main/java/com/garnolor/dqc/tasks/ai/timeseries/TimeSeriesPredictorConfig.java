/*
 * Configures a time-series predictor step: it holds the user's parameters, checks them, and builds
 * the output record format that the step exposes downstream. The output format is rebuilt from
 * scratch whenever the input endpoint's format changes (through a listener) or any property
 * changes, so the two always stay in step. The format holds the group-by columns, then the chosen
 * input and binding columns copied from the input format. createComplexStep wires the queues for
 * local execution, while createSparkDriver and createSparkRuntime supply the Spark path.
 */
package com.garnolor.dqc.tasks.ai.timeseries;

import com.garnolor.ai.algorithms.commons.Metrics;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Immutable;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.common.ColumnsHelper;
import com.garnolor.dqc.tasks.ai.timeseries.settings.ModelSettings;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;

import java.util.Arrays;

@Algorithm(category = @AlgorithmCategory("category.ai"))
@DisplayName("com.garnolor.dqc.tasks.ai.timeseries.predictor.name")
public class TimeSeriesPredictorConfig extends ComplexStepConfigBase implements IValidatedConfigElement, IMRStepConfig, ISparkStep {

	public static final String VARIANCE_SUFFIX = "_variance";
	/**
	 * Message keys for validation errors; of these, validate uses PARAM_NOT_SPECIFIED,
	 * PARAM_OUT_OF_BOUNDS and PARAM_MUST_BE_MORE_EQ, each with an argument array that fills the
	 * message.
	 */
	public static final String PARAM_NOT_SPECIFIED = "com.garnolor.dqc.tasks.ai.parameter.notSpecified";
	public static final String PARAM_OUT_OF_BOUNDS = "com.garnolor.dqc.tasks.ai.parameter.outOfBounds";
	public static final String PARAM_MUST_BE_LESS_EQ = "com.garnolor.dqc.tasks.ai.parameter.mustBeLessEq";
	public static final String PARAM_MUST_BE_MORE = "com.garnolor.dqc.tasks.ai.parameter.mustBeMore";
	public static final String PARAM_MUST_BE_MORE_EQ = "com.garnolor.dqc.tasks.ai.parameter.mustBeMoreEq";
	public static final String PARAM_MUST_BE_LESS_THAN_PARAM = "com.garnolor.dqc.tasks.ai.parameter.mustBeLessThanParameter";
	public static final String PERIOD_SMALLER_THAN_PREDICT_COUNT = "com.garnolor.dqc.tasks.ai.timeseries.predictor.maxPeriod";

	private String inputColumn;
	/**
	 * Starts as an empty array so refreshFormat can loop over it without a null check; passing
	 * null to setGroupBy would make that loop throw.
	 */
	private GroupByComponent[] groupBy = new GroupByComponent[0];
	private String orderBy;
	private Metrics.Values metric = Metrics.Values.SMAPE;
	/**
	 * Must lie strictly between 0 and 1 to pass validate; the default 0.75 does.
	 */
	private float trainRatio = 0.75f;
	private int numberOfPredictions = 1;
	private ModelSettings[] modelSettings = ModelSettings.createDefault();
	private String recordNumberBinding;
	private String modelBinding;
	private MetricBinding[] metricBindings = MetricBinding.createDefault();

	private final EndPoint in = new EndPoint(this, "in", true, false, 1);
	private final EndPoint out = new EndPoint(this, "out", false, false, 1);

	public TimeSeriesPredictorConfig() {
		super(null);

		// The listener ignores the old and new formats it receives and rereads the endpoint, so it
		// always builds from the format currently held by the endpoint.
		in.addRecordFormatListener((oldFormat, newFormat) -> refreshFormat(in.getRecordFormat()));
		// Runs while no input format is set yet, so the first output format has only the group-by
		// columns.
		onPropertiesChanged();
	}

	@Override
	public void onPropertiesChanged() {
		super.onPropertiesChanged();
		// Any property edit can rename group-by columns or change bindings, so the output format
		// is rebuilt in full rather than patched.
		refreshFormat(in.getRecordFormat());
	}

	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[]{in, out};
	}

	public EndPoint getSourceEndpoint() {
		return in;
	}

	public EndPoint getTargetEndpoint() {
		return out;
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// With an empty modelSettings array anyMatch yields false, so no models counts the same as
		// no active model and reports an error.
		boolean anyModelActive = Arrays.stream(modelSettings).anyMatch(ModelSettings::isActive);
		if (!anyModelActive) {
			ctx.addMessage(Severity.ERROR, PARAM_NOT_SPECIFIED, new Object[]{"model"},
					path.addProperty("modelSettings").getPath());
		}

		// Both ends are rejected: 0.75 passes, while 0 and 1.0 each add an error for trainRatio.
		if (trainRatio <= 0 || trainRatio >= 1) {
			ctx.addMessage(Severity.ERROR, PARAM_OUT_OF_BOUNDS, new Object[]{"Train ratio", 0, 1},
					path.addProperty("trainRatio").getPath());
		}

		// Zero or negative counts are rejected; each check only adds a message, so one call can
		// report all three problems.
		if (numberOfPredictions < 1) {
			ctx.addMessage(Severity.ERROR, PARAM_MUST_BE_MORE_EQ, new Object[]{"Number of predictions", 1},
					path.addProperty("numberOfPredictions").getPath());
		}
	}

	/**
	 * A new format is built on every call, so columns for bindings that were cleared or renamed
	 * don't linger; column order is group-by entries first, then input, record number, model and
	 * metric error bindings.
	 */
	private void refreshFormat(IRecordFormat fmt) {
		StandardRecordFormat rf = new StandardRecordFormat();

		for (GroupByComponent component : getGroupBy()) {
			populateComponentFormat(rf, component);
		}

		// With no input format only the group-by columns can be built, because the other columns
		// take their types from the input.
		if (fmt != null) {
			ColumnsHelper.copyColumnFormat(getInputColumn(), fmt, rf);
			ColumnsHelper.copyColumnFormat(getRecordNumberBinding(), fmt, rf);
			ColumnsHelper.copyColumnFormat(getModelBinding(), fmt, rf);

			// getMetricBindings refreshes the binding names before returning them, so the copied
			// error columns reflect the current names.
			for (MetricBinding metricBinding : getMetricBindings()) {
				ColumnsHelper.copyColumnFormat(metricBinding.getErrorBinding(), fmt, rf);
			}
		}

		// The format is locked before it is handed to the output endpoint, so it is complete when
		// published.
		rf.lock();
		out.setRecordFormat(rf);
	}

	private static void populateComponentFormat(final StandardRecordFormat format, final GroupByComponent component) {
		// Names are trimmed, so " region " becomes "region", and blank or null names add no column
		// at all.
		String name = StringUtil.trimToNull(component.getName());
		if (name != null) {
			// If safeCompile returns null the component is skipped without error, so an invalid
			// expression adds no column.
			IExpression exp = ExpressionWrapper.safeCompile(component.getExpression(), null);
			if (exp != null) {
				// An expression whose type is the null type still gets a column, typed as STRING.
				if (exp.getType().isNull()) {
					format.addColumn(new ColumnInfo(DataTypeEnum.STRING, name, AccessMode.RW));
				} else {
					format.addColumn(new ColumnInfo(exp.getType(), name, AccessMode.RW));
				}
			}
		}
	}

	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm, final IAlgorithmContext context) throws Exception {
		// The step reads from the upstream output queue mapped to "in" and writes to the
		// downstream input queue mapped to "out".
		IQueueOutputEndpoint inEp = findOutQueue(in, epm);
		IQueueInputEndpoint outEp = findInQueue(out, epm, true);

		return new TimeSeriesPredictorInstance(inEp, outEp, this, context);
	}

	@Override
	public boolean combine() {
		return false;
	}
	
	@Override
	public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
		// The driver needs neither the context nor this config; the runtime gets both.
		return new TimeSeriesPredictorSparkDriver();
	}

	@Override
	public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
		return new TimeSeriesPredictorSparkRuntime(this, ac);
	}

	/**
	 * Required, and only integer, long or float columns can be chosen, since the predictions are
	 * numeric.
	 */
	@Required
	@Column(expectedColumnTypes = {DataTypeEnum.INTEGER, DataTypeEnum.LONG, DataTypeEnum.FLOAT})
	@DisplayPriority(priority = 100)
	@PropertyCategory("propertyCategory.parameters")
	public String getInputColumn() {
		return inputColumn;
	}

	public void setInputColumn(String inColumn) {
		this.inputColumn = inColumn;
	}

	@DisplayPriority(priority = 150)
	@PropertyCategory("propertyCategory.parameters")
	public GroupByComponent[] getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(GroupByComponent[] groupBy) {
		this.groupBy = groupBy;
	}

	/**
	 * Marked as a simple expression for ordering the series; it is not used when building the
	 * output format.
	 */
	@Expression(simple = true)
	@DisplayPriority(priority = 200)
	@PropertyCategory("propertyCategory.parameters")
	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	@Required
	@DisplayPriority(priority = 50)
	@PropertyTab(value = "propertyTab.parameters", priority = 200)
	public Metrics.Values getMetric() {
		return metric;
	}

	public void setMetric(Metrics.Values metric) {
		this.metric = metric;
	}

	@DisplayPriority(priority = 100)
	@PropertyTab(value = "propertyTab.parameters", priority = 200)
	public float getTrainRatio() {
		return trainRatio;
	}

	public void setTrainRatio(float trainRatio) {
		this.trainRatio = trainRatio;
	}

	@DisplayPriority(priority = 150)
	@PropertyTab(value = "propertyTab.parameters", priority = 200)
	public int getNumberOfPredictions() {
		return numberOfPredictions;
	}

	public void setNumberOfPredictions(int numberOfPredictions) {
		this.numberOfPredictions = numberOfPredictions;
	}

	@Required
	@Expanded
	@DisplayPriority(priority = 200)
	@PropertyTab(value = "propertyTab.parameters", priority = 200)
	public ModelSettings[] getModelSettings() {
		return modelSettings;
	}

	public void setModelSettings(ModelSettings[] modelSettings) {
		this.modelSettings = modelSettings;
	}

	@Column(expectedColumnTypes = DataTypeEnum.INTEGER)
	@DisplayPriority(priority = 50)
	@PropertyTab(value = "propertyTab.bindings", priority = 300)
	public String getRecordNumberBinding() {
		return recordNumberBinding;
	}

	public void setRecordNumberBinding(String recordNumberBinding) {
		this.recordNumberBinding = recordNumberBinding;
	}

	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@DisplayPriority(priority = 100)
	@PropertyTab(value = "propertyTab.bindings", priority = 300)
	public String getModelBinding() {
		return modelBinding;
	}

	public void setModelBinding(String modelBinding) {
		this.modelBinding = modelBinding;
	}

	/**
	 * Marked final-immutable, and expanded in the bindings tab.
	 */
	@Expanded
	@Immutable(isFinal = true)
	@DisplayPriority(priority = 500)
	@PropertyTab(value = "propertyTab.bindings", priority = 300)
	public MetricBinding[] getMetricBindings() {
		// Names are refreshed on every read, so callers, refreshFormat among them, always get the
		// array after this update.
		MetricBinding.updateNames(metricBindings);
		return metricBindings;
	}

	public void setMetricBindings(MetricBinding[] metricBindings) {
		this.metricBindings = metricBindings;
	}
}
