/*
 * Routes each incoming record to one of two outputs according to a boolean condition expression,
 * and does so in two execution modes. In queue mode, createComplexStep matches the endpoint
 * mappings to the three endpoints and builds TheStep. TheStep reads input batches, evaluates the
 * compiled condition for each record, and batches it into the true or false queue; at the end it
 * flushes both batchers and closes both outputs. In Spark mode, ConditionSparkDriver caches the
 * input RDD and derives two complementary filtered RDDs, whose FilterFunction evaluates through a
 * TheStep runtime. The input endpoint's listener copies its record format to both outputs, so all
 * three endpoints carry the same format.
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
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

/**
 * @dpu.group condition
 * @dpu.desc Splits incoming Stream to True and False based on given condition expression.
 */
@Algorithm(
		largeIcon = "icons/Condition.large.png",
		smallIcon = "icons/Condition.small.png",
		category = @AlgorithmCategory(value = "category.flow_control", smallIcon = "icons/category.flow_control.small.png")
)
public class Condition extends ComplexStepConfigBase implements ISparkStep {

	/**
	 * The endpoint names "out_false" and "out_true" are looked up again as strings in
	 * ConditionSparkDriver.init, so a rename here must be matched there.
	 */
	private EndPoint in = new EndPoint(this, "in", true, false, 1);
	private EndPoint outFalse = new EndPoint(this, "out_false", false, false, 1);
	private EndPoint outTrue = new EndPoint(this, "out_true", false, false, 1);

	/**
	 * This field is read each time a TheStep is constructed, so calling setCondition later affects
	 * only steps built after that call.
	 */
	private ExpressionWrapper condition;

	public Condition() {
		super(null);
		// Any record format set on the input is forwarded to both outputs through InListener.
		in.addRecordFormatListener(new InListener());
	}

	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[] {in, outFalse, outTrue};
	}

	@Override
	public IComplexStep createComplexStep(final EndPointMapping[] epm, final IAlgorithmContext context) {
		// The outputs default to NULL_ENDPOINT, so an unmapped output still gives the batchers and
		// the close calls a non-null endpoint. The input has no default and is checked after the
		// loop.
		IQueueOutputEndpoint inEp = null;
		IQueueInputEndpoint outFalseEp = IQueueInputEndpoint.NULL_ENDPOINT;
		IQueueInputEndpoint outTrueEp = IQueueInputEndpoint.NULL_ENDPOINT;

		// Mappings are matched by identity against this instance's own endpoints. A mapping for
		// any other endpoint throws. If the same endpoint is mapped twice, the later mapping wins.
		for (int i = 0; i < epm.length; i++) {
			if (epm[i].getEndPoint() == in) {
				inEp = epm[i].getQueueOutputEndpoint();
			} else if (epm[i].getEndPoint() == outFalse) {
				outFalseEp = epm[i].getQueueInputEndpoint();
			} else if (epm[i].getEndPoint() == outTrue) {
				outTrueEp = epm[i].getQueueInputEndpoint();
			} else {
				throw new IllegalStateException("unknown endpoint found!");
			}
		}
		AssertUtil.assertNotNull(inEp, "no input?");
		return new TheStep(inEp, outFalseEp, outTrueEp, context.getProcessContext());
	}

	@Override
	public ISparkRuntime createSparkRuntime(final IAlgorithmContext ac) throws Exception {
		return new TheStep(ac.getProcessContext());
	}

	@Override
	public ISparkDriver createSparkDriver(final IAlgorithmContext ac) {
		return new ConditionSparkDriver();
	}

	public void setCondition(final ExpressionWrapper condition) {
		this.condition = condition;
	}

	/**
	 * @dpu.desc Condition expression for Filter of incoming data
	 */
	@Required
	@Expression(returnType = DataTypeEnum.BOOLEAN)
	public ExpressionWrapper getCondition() {
		return condition;
	}

	private class InListener implements IRecordFormatListener {

		@Override
		public void recordFormatChanged(final IRecordFormat oldValue, final IRecordFormat newValue) {
			outFalse.setRecordFormat(newValue);
			outTrue.setRecordFormat(newValue);
		}

	}

	/**
	 * TheStep is both a queue-mode step and a Spark runtime, so both modes share the same evaluate
	 * method.
	 */
	private class TheStep extends ComplexStepBase implements ISparkRuntime {

		private final IQueueOutputEndpoint inEp;
		private final IQueueInputEndpoint outFalseEp;
		private final IQueueInputEndpoint outTrueEp;

		private final QueueBatcher falseBatcher;
		private final QueueBatcher trueBatcher;

		private final IExpression.IExpressionInstance parsedCondition;
		/**
		 * This one-element array is reused as the argument for every evaluation, so all calls on
		 * one instance share it.
		 */
		private final IRecord[] recA = new IRecord[1];

		private TheStep(final IQueueOutputEndpoint inEp, final IQueueInputEndpoint outFalseEp, final IQueueInputEndpoint outTrueEp,
				IProcessContext ctx) {
			this.inEp = inEp;
			this.outFalseEp = outFalseEp;
			this.outTrueEp = outTrueEp;

			falseBatcher = new QueueBatcher(outFalseEp, 25);
			trueBatcher = new QueueBatcher(outTrueEp, 25);

			// The condition is compiled once per step instance and then instantiated against the
			// process context.
			parsedCondition = ExpressionWrapper.safeCompile(condition, Literal.FALSE).createInstance(ctx);
		}

		public TheStep(final IProcessContext pc) {
			// Constructor for Spark run; the queues are not used there.
			inEp = null;
			outFalseEp = null;
			outTrueEp = null;

			falseBatcher = null;
			trueBatcher = null;

			parsedCondition = ExpressionWrapper.safeCompile(condition, Literal.FALSE).createInstance(pc);
		}

		@Override
		public void run() throws Exception {
			IRecord[] data;
			// The loop ends when getBatch returns null. An empty batch simply skips the inner
			// loop.
			while ((data = inEp.getBatch()) != null) {
				for (int i=0; i<data.length; i++) {
					// Any result other than Boolean.TRUE sends the record to out_false. For
					// example, a condition that evaluates to null routes the record to the false
					// branch.
					if(evaluate(data[i])) {
						trueBatcher.addRecord(data[i]);
					} else {
						falseBatcher.addRecord(data[i]);
					}
				}
			}
			// Flushing comes before closing, so records still held in the batchers are sent before
			// their queues are closed.
			falseBatcher.flush();
			trueBatcher.flush();

			outFalseEp.close();
			outTrueEp.close();
		}

		private boolean evaluate(final IRecord rec) {
			recA[0] = rec;
			return Boolean.TRUE.equals(parsedCondition.evaluate(recA));
		}
	}

	/**
	 * Implementation: Filter rows into two outputs depending on the condition
	 */
	private static class ConditionSparkDriver extends SparkDriverBase {

		@Override
		public void init(final ISparkStepRuntimeContext ctx, final ISparkConnection[] inps, final ISparkConnection[] outs) {
			IRdd<SparkRecord> rdd = inps[0].getRdd();
			// The input RDD is cached because two separate filters read it.
			rdd = rdd.cache();
			findConnection("out_false", outs).setRdd(rdd.filter(new FilterFunction(ctx, false)));
			findConnection("out_true", outs).setRdd(rdd.filter(new FilterFunction(ctx, true)));
		}

		/**
		 * Spark Function filtering the data representing DPU's TheStep
		 */
		private static class FilterFunction extends FunctionCtxWrap<SparkRecord, Boolean, TheStep> {

			private final boolean value;

			private FilterFunction(ISparkStepRuntimeContext ctx, boolean value) {
				super(ctx);
				this.value = value;
			}

			@Override
			protected Boolean call(SparkRecord arg, TheStep rtm) throws Exception {
				// Comparing against value makes the two filters complementary. With value true, a
				// row is kept when evaluate returns true; with value false, the same row is kept
				// only when evaluate returns false. Each row therefore lands in exactly one
				// output.
				return (value == rtm.evaluate(arg));
			}
		}
	}
}
