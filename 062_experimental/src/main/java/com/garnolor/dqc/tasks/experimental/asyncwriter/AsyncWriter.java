/*
 * Plan step with one input that forwards every incoming record to a named async writer endpoint,
 * found in the registry held by AsyncWriterServiceFactory. Validation checks that the name
 * resolves and that the input format is compatible with the endpoint's. At run time the step
 * instance resolves the same endpoint and wraps its receiver in a column-mapping converter when
 * the endpoint declares a format. It then drains the input queue into the receiver and calls
 * finish once. The step is declared unsupported for MapReduce and Spark launches.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.experimental.asyncwriter.service.AsyncWriterServiceFactory;
import com.garnolor.dqc.tasks.experimental.asyncwriter.service.IAsyncWriterServiceRegistry;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Async writer operation.
 */
@Algorithm(
		largeIcon = "icons/AsyncWriter.large.png",
		category = @AlgorithmCategory(
				value = "category.output",
				smallIcon = "icons/category.output.small.png"
				)
		)
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class AsyncWriter extends ComplexStepConfigBase implements IValidatedConfigElement  {
	// The only endpoint of this step, returned alone by getEndpoints. Validation compares its
	// record format with the endpoint's, and the converter maps records from it.
	private final EndPoint in = new EndPoint(this, "in", true, false, 1);
	
	// Name of the endpoint in the async writer registry; it is trimmed before every lookup, and a
	// blank value counts as unset.
	private String serviceName = null;
	
	public AsyncWriter() {
		super(null);
	}
	
	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[]{in};
	}
	
	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		// Resolves, from the mapping, the queue that feeds the 'in' endpoint; the instance drains
		// that queue in run.
		IQueueOutputEndpoint qIn = findOutQueue(in, epm);
		return new TheInstance(this, qIn, in.getRecordFormat(), context);
	}
	
	@Override
	public void validate(final IValidationContext ctx, final PathContext path) {
		// A blank name ends validation here without a message; the @Required getter is what marks
		// the property as mandatory.
		final String sn = StringUtil.trimToNull(serviceName);
		if (sn == null) {
			return;
		}
		IModelContext modelContext = ctx.getValidateContext().getModelContext();
		IAsyncWriterServiceRegistry awsr = AsyncWriterServiceFactory.getRegistry(modelContext);
		// Without a published registry no name can be checked, so validation stops quietly.
		if (awsr == null) {
			return;
		}
		IAsyncEndPoint awep = awsr.findEndPoint(sn);
		if (awep == null) {
			ctx.addMessage(Severity.ERROR, "asyncwriter.no_service", new Object[] {sn}, "/serviceName");
		} else {
			IRecordFormat epfm = awep.getRecordFormat();
			IRecordFormat infm = in.getRecordFormat();
			// The compatibility check runs only when both formats are known, and a mismatch is
			// only a warning; at run time the converter copies just the columns that match.
			if (infm != null && epfm != null) {
				if (!infm.isCompatibleWith(epfm)) {
					ctx.addMessage(Severity.WARNING, "asyncwriter.fmt_mismatch", null, "/serviceName");
				}
			}
		}
	}
	
	@Required
	public String getServiceName() {
		return serviceName;
	}
	
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	
	// Runtime instance whose constructor throws IllegalStateException if no registry is published
	// or the name is not registered, so a plan cannot start with nowhere to send records.
	private static class TheInstance extends ComplexStepBase {
		private final IQueueOutputEndpoint qIn;
		private final IRecordReceiver output;

		private TheInstance(AsyncWriter cfg, IQueueOutputEndpoint qIn, IRecordFormat inFmt, IAlgorithmContext context) {
			this.qIn = qIn;
			IProcessContext pc = context.getProcessContext();
			IAsyncWriterServiceRegistry awsr = AsyncWriterServiceFactory.getRegistry(pc.getModelContext());
			IRecordReceiver rr = null;
			if (awsr != null) {
				String sn = StringUtil.trimToNull(cfg.getServiceName());
				IAsyncEndPoint awep = awsr.findEndPoint(sn);
				if (awep != null) {
					IRecordFormat outFmt = awep.getRecordFormat();
					rr = awep.getReceiver();
					// A null endpoint format leaves the receiver unwrapped, so it gets records in
					// the input format unchanged.
					if (outFmt != null) {
						rr = new ConvertReceiver(inFmt, outFmt, rr);
					}
					output = rr;
				} else {
					throw new IllegalStateException("Async writer component '" + sn + "' not found");
				}
			} else {
				throw new IllegalStateException("No async writer component present");
			}

		}

		@Override
		public void run() throws Exception {
			IRecord[] batch;
			// A null batch ends the input; each record is passed on in order, finish follows only
			// once the queue is exhausted, and the queue is closed last.
			while ((batch = qIn.getBatch()) != null) {
				for (int i = 0; i < batch.length; i++) {
					output.submitRecord(batch[i]);
				}
			}
			output.finish();
			qIn.close();
		}
		
		/**
		 * Pairs each input column index with every output column index whose ColumnInfo is equal.
		 * For input columns [a, b, c] and output [c, a] the result is {0,1} and {2,0}. Column b is
		 * dropped, and an output column with no match keeps whatever createNewRecord gives it.
		 */
		private static int[][] createBindings(IRecordFormat inFmt, IRecordFormat outFmt) {
			ColumnInfo[] inCols = inFmt.getColumns();
			ColumnInfo[] outCols = outFmt.getColumns();
			Collection<int[]> out = new ArrayList<>(inCols.length);
			for (int i = 0; i< inCols.length; i++) {
				for (int j = 0; j< outCols.length; j++) {
					if (outCols[j].equals(inCols[i])) {
						out.add(new int[]{i, j});
					}
				}
			}
			return out.toArray(new int[out.size()][]);
		}
		
		/**
		 * Receiver that rebuilds each record in the endpoint's format before passing it on; the
		 * bindings are computed once, at construction.
		 */
		private static class ConvertReceiver implements IRecordReceiver {
			private final IRecordReceiver delegate;
			private final IRecordFormat outFmt;
			private final int[][] bindings;

			private ConvertReceiver(IRecordFormat inFmt, IRecordFormat outFmt, IRecordReceiver delegate) {
				this.delegate = delegate;
				this.outFmt = outFmt;
				this.bindings = createBindings(inFmt, outFmt);
			}
			
			@Override
			public void submitRecord(IRecord record) throws Exception {
				IRecord out = outFmt.createNewRecord();
				for (int i = 0; i<bindings.length; i++) {
					int[] b = bindings[i];
					out.internalSet(b[1], record.internalGet(b[0]));
				}
				delegate.submitRecord(out);
			}

			@Override
			public void finish() throws Exception {
				delegate.finish();
			}
			
		}
		
		/**
		 * Receiver that logs each record's text, and a final 'Finish' line, under the AWTrash
		 * sub-logger.
		 */
		private static class LoggerReceiver implements IRecordReceiver {
			private final ILogger logger;
			private LoggerReceiver(ILogger logger) {
				this.logger = logger.createSubLogger("AWTrash");
			}

			@Override
			public void submitRecord(IRecord record) throws Exception {
				logger.info(record.toString());
			}

			@Override
			public void finish() throws Exception {
				logger.info("Finish");
			}
			
		}
		
		/**
		 * Receiver that discards records and finish calls; it keeps no state, so the single
		 * INSTANCE can be shared.
		 */
		private static class TrashReceiver implements IRecordReceiver {
			private static final IRecordReceiver INSTANCE = new TrashReceiver(); 
			@Override
			public void submitRecord(IRecord record) throws Exception {
				// crrrrunch
			}

			@Override
			public void finish() throws Exception {
				// crrrrunch
			}
		}
		
	}
}
