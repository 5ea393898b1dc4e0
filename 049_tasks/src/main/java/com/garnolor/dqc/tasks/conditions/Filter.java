/*
 * Keeps only the records for which a boolean condition evaluates to TRUE and drops all others. In
 * queue mode, createComplexStep maps the two endpoints and builds TheStep, which evaluates each
 * record from the input batches, batches the matches, then flushes and closes the output. In Spark
 * mode, FilterSparkDriver plugs into SimpleSparkDriver.apply and filters the RDD with a function
 * that evaluates through FilterSparkRuntime. The input record format is copied to the output by
 * InListener.
 */
package com.garnolor.dqc.tasks.conditions;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SimpleSparkDriver;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

/** Filter DPU.
 *
 * @dpu.group condition
 * @dpu.desc Filter incoming data based on condition expression.
 */
@Algorithm(
		largeIcon = "icons/Filter.large.png",
		category = @AlgorithmCategory("category.flow_control")
)
public class Filter extends ComplexStepConfigBase implements ISparkStep {

	private EndPoint in = new EndPoint(this, "in", true, false, 1);
	private EndPoint out = new EndPoint(this, "out", false, false, 1);

	private ExpressionWrapper condition;

	public Filter() {
		super(null);
		in.addRecordFormatListener(new InListener());
	}

	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[] {in, out};
	}

	@Override
	public IComplexStep createComplexStep(final EndPointMapping[] epm, final IAlgorithmContext context) {
		IQueueOutputEndpoint inEp = null;
		// An unmapped output falls back to NULL_ENDPOINT, so the batcher and close call still get
		// a non-null endpoint.
		IQueueInputEndpoint outEp = IQueueInputEndpoint.NULL_ENDPOINT;

		// Mappings are compared by identity with this instance's endpoints. An unrecognised
		// mapping throws, and a duplicate mapping overrides the earlier one.
		for (int i = 0; i < epm.length; i++) {
			if (epm[i].getEndPoint() == in) {
				inEp = epm[i].getQueueOutputEndpoint();
			} else if (epm[i].getEndPoint() == out) {
				outEp = epm[i].getQueueInputEndpoint();
			} else {
				throw new IllegalStateException("unknown endpoint found!");
			}
		}

		// The input has no fallback, so it is checked here before run would read from it.
		AssertUtil.assertNotNull(inEp, "no input?");

		return new TheStep(inEp, outEp, context.getProcessContext());
	}

	@Override
	public ISparkRuntime createSparkRuntime(final IAlgorithmContext ac) throws Exception {
		// Spark mode uses a separate runtime class because TheStep here does not implement
		// ISparkRuntime.
		return new FilterSparkRuntime(ac.getProcessContext());
	}

	@Override
	public ISparkDriver createSparkDriver(final IAlgorithmContext ac) {
		return new FilterSparkDriver();
	}

	public void setCondition(final ExpressionWrapper condition) {
		this.condition = condition;
	}

	/**
	 * @dpu.desc Condition definition for filtering incoming data
	 */
	@Required
	@Expression(returnType = DataTypeEnum.BOOLEAN)
	public ExpressionWrapper getCondition() {
		return condition;
	}

	private class InListener implements IRecordFormatListener {

		@Override
		public void recordFormatChanged(final IRecordFormat oldValue, final IRecordFormat newValue) {
			out.setRecordFormat(newValue);
		}

	}

	/**
	 * TheStep serves only queue mode.
	 */
	private class TheStep extends ComplexStepBase {

		private final IQueueOutputEndpoint inEp;
		private final IQueueInputEndpoint outEp;

		private final QueueBatcher outputBatcher;
		private final IExpression.IExpressionInstance parsedCondition;

		private TheStep(final IQueueOutputEndpoint inEp, final IQueueInputEndpoint outEp, IProcessContext ctx) {
			this.inEp = inEp;
			this.outEp = outEp;

			outputBatcher = new QueueBatcher(outEp, 25);

			// The condition is compiled once per step from the current condition field and
			// instantiated against the process context.
			parsedCondition = ExpressionWrapper.safeCompile(condition, Literal.FALSE).createInstance(ctx);
		}

		@Override
		public void run() throws Exception {
			IRecord[] data;
			while ((data = inEp.getBatch()) != null) {
				for (int i=0; i<data.length; i++) {
					// A new one-element argument array is allocated for each record here, unlike
					// the reused recA in FilterSparkRuntime.
					final Object res = parsedCondition.evaluate(new IRecord[] {data[i]});
					// A null or non-Boolean result drops the record.
					if (Boolean.TRUE.equals(res)) {
						outputBatcher.addRecord(data[i]);
					}
				}
			}
			// The batcher is flushed before the output is closed, so buffered matches are sent
			// first.
			outputBatcher.flush();

			outEp.close();
		}
	}
	/**
	 * For Spark run
	 */
	private class FilterSparkRuntime implements ISparkRuntime {

		private final IExpression.IExpressionInstance parsedCondition;
		private final IRecord[] recA = new IRecord[1];

		private FilterSparkRuntime(IProcessContext pc) {
			// As in TheStep, the condition is compiled when this runtime is constructed, using the
			// condition current at that time.
			parsedCondition = ExpressionWrapper.safeCompile(condition, Literal.FALSE).createInstance(pc);
		}

		private Boolean evaluate(final IRecord rec) {
			recA[0] = rec;
			// The cast relies on the expression being declared with a boolean return type. A null
			// result is mapped to FALSE, so such rows are filtered out.
			Boolean out = (Boolean) parsedCondition.evaluate(recA);
			return out == null ? Boolean.FALSE : out;
		}
	}

	/**
	 * Implementation: Filter rows based on condition
	 */
	private static class FilterSparkDriver extends SimpleSparkDriver {

		@Override
		protected IRdd<SparkRecord> apply(final ISparkStepRuntimeContext ctx, final IRdd<SparkRecord> rdd) {
			return applyFilter(ctx, rdd);
		}

		// Static, so the filter function holds no reference to the driver instance.
		private static IRdd<SparkRecord> applyFilter(final ISparkStepRuntimeContext ctx, final IRdd<SparkRecord> rdd) {
			// The filter keeps a row only when call returns TRUE, which is the same rule TheStep
			// applies in queue mode.
			return rdd.filter(new FunctionCtxWrap<SparkRecord, Boolean, FilterSparkRuntime>(ctx) {
				@Override
				protected Boolean call(SparkRecord arg, FilterSparkRuntime rtm) throws Exception {
					return rtm.evaluate(arg);
				}
			});
		}
	}
}
