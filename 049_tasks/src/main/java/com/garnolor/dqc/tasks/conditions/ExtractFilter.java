/*
 * Passes every input record unchanged to "out" and also sends a copy of each record that matches a
 * boolean condition to "out_extract". In queue mode, createComplexStep resolves the endpoints
 * through findInQueue and findOutQueue and builds TheInstance. TheInstance writes each row to the
 * out batcher, adds a copy to the extract batcher when the condition holds, and closes both
 * batchers once input ends. In Spark mode, the cached input RDD goes to "out" as-is and a filtered
 * RDD goes to "out_extract", with evaluation running through a TheInstance runtime. The input
 * record format is copied to both outputs.
 */
package com.garnolor.dqc.tasks.conditions;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.type.DataTypeEnum;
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
 * Complex step for task "extract filter".
 *
 * @dpu.group condition
 * @dpu.desc Get data in matching and non-matching condition.
 */
@Algorithm(
	smallIcon = "icons/ExtractFilter.small.png",
	largeIcon = "icons/ExtractFilter.large.png",
	category  = @AlgorithmCategory("category.flow_control")
)
public class ExtractFilter  extends ComplexStepConfigBase implements ISparkStep {

	/**
	 * The names "out" and "out_extract" are looked up again as strings in
	 * ExtractFilterSparkDriver.init.
	 */
	private EndPoint outExtract = new EndPoint(this, "out_extract", false, false, 1);

	private final EndPoint in = new EndPoint(this, "in", true, false, 1);
	private final EndPoint out = new EndPoint(this, "out", false, false, 1);

	private ExpressionWrapper condition;

	public ExtractFilter() {
		super(null);
		in.addRecordFormatListener(new InListener());
	}


	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[] { in, out, outExtract };
	}

	@Override
	public IComplexStep createComplexStep(final EndPointMapping[] epm, final IAlgorithmContext context) {

		IQueueInputEndpoint outExtractEp = null;
		IQueueInputEndpoint outEp = null;
		IQueueOutputEndpoint inEp = null;

		outEp = findInQueue(out, epm, true);
		outExtractEp = findInQueue(outExtract, epm, true);

		inEp = findOutQueue(in, epm);

		// The constructor takes the outputs first and the input last, which is the reverse of the
		// order in getEndpoints.
		return new TheInstance(outEp, outExtractEp, inEp, context.getProcessContext());
	}

	@Override
	public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
		return new TheInstance(ac.getProcessContext());
	}

	@Override
	public ISparkDriver createSparkDriver(final IAlgorithmContext ac) {
		return new ExtractFilterSparkDriver();
	}


	@Required
	@Expression(returnType = DataTypeEnum.BOOLEAN)
	public ExpressionWrapper getCondition() {
		return condition;
	}

	public void setCondition(final ExpressionWrapper condition) {
		this.condition = condition;
	}

	private class InListener implements IRecordFormatListener {

		@Override
		public void recordFormatChanged(final IRecordFormat oldValue, final IRecordFormat newValue) {
			out.setRecordFormat(newValue);
			outExtract.setRecordFormat(newValue);
		}
	}

	private class TheInstance extends ComplexStepBase implements ISparkRuntime {

		private final QueueBatcher extractBatcher;
		private final QueueBatcher outBatcher;
		private final IExpression.IExpressionInstance parsedCondition;
		/**
		 * The context is kept only so onFinish can report an interrupted close.
		 */
		private final IProcessContext context;
		private final IQueueOutputEndpoint inEp;

		/**
		 * This one-element array is reused as the argument for every evaluate call on this
		 * instance.
		 */
		private final IRecord[] recA = new IRecord[1];

		private TheInstance(final IQueueInputEndpoint outEp, final IQueueInputEndpoint outExtractEp, final IQueueOutputEndpoint inEp,
				final IProcessContext ctx) {
			this.inEp = inEp;
			this.context = ctx;
			extractBatcher = new QueueBatcher(outExtractEp, 25);
			outBatcher = new QueueBatcher(outEp, 25);
			parsedCondition = ExpressionWrapper.safeCompile(condition, Literal.FALSE).createInstance(ctx);
		}

		/**
		 * Constructor used in Spark
		 */
		private TheInstance(IProcessContext ctx) {
			this.inEp = null;
			this.context = ctx;
			this.extractBatcher = null;
			this.outBatcher = null;
			parsedCondition = ExpressionWrapper.safeCompile(condition, Literal.FALSE).createInstance(ctx);
		}

		/**
		 * Every row goes to out regardless of the condition. Matching rows also go to out_extract
		 * as a record from createCopy rather than the same instance. For example, a batch of three
		 * rows with one match sends three rows to out and one to out_extract.
		 */
		private void filterRow(final IRecord row) throws InterruptedException {
			outBatcher.addRecord(row);

			if (evaluate(row)) {
				final IRecord extract = row.createCopy();
				extractBatcher.addRecord(extract);
			}
		}

		private boolean evaluate(final IRecord rec) {
			recA[0] = rec;
			// A null or non-Boolean result counts as no match.
			return Boolean.TRUE.equals(parsedCondition.evaluate(recA));
		}

		/**
		 * Both batchers are closed here. An InterruptedException is reported at ERROR severity
		 * rather than rethrown, so run still returns normally. If closing outBatcher throws,
		 * extractBatcher is not closed.
		 */
		private void onFinish() {
			try {
				outBatcher.close();
				extractBatcher.close();
			} catch (final InterruptedException ex) {
				context.getErrorProcessingSupport().reportError(RuntimeErrorSeverity.ERROR, ex,
						"runtime.error.extract_filter.error_while_flushing");
			}
		}



		@Override
		public void run() throws Exception {
			IRecord[] in;
			// The loop reads batches until getBatch returns null.
			while ((in = inEp.getBatch()) != null) {
				for (int i=0; i<in.length; i++) {
					filterRow(in[i]);
				}
			}
			onFinish();
		}

	}

	private static class ExtractFilterSparkDriver extends SparkDriverBase {

		@Override
		public void init(final ISparkStepRuntimeContext ctx, final ISparkConnection[] inps, final ISparkConnection[] outs) {
			IRdd<SparkRecord> rdd = inps[0].getRdd();
			// The input RDD is cached because it feeds both the unfiltered out connection and the
			// extract filter.
			rdd = rdd.cache();
			findConnection("out", outs).setRdd(rdd);
			findConnection("out_extract", outs).setRdd(getExtractRdd(rdd, ctx));
		}

		private static IRdd<SparkRecord> getExtractRdd(IRdd<SparkRecord> inputRdd, ISparkStepRuntimeContext ctx){
			// The function is an anonymous class created in a static method, so it holds no
			// reference to a driver instance.
			return inputRdd.filter(new FunctionCtxWrap<SparkRecord, Boolean, TheInstance>(ctx) {
				@Override
				protected Boolean call(SparkRecord arg, TheInstance rtm) throws Exception {
					// The primitive result of evaluate is autoboxed into the Boolean that the
					// filter expects.
					return rtm.evaluate(arg);
				}
			});
		}

	}
}
