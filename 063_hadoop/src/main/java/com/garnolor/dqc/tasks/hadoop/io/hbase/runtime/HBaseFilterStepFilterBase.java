package com.garnolor.dqc.tasks.hadoop.io.hbase.runtime;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

/**
 * Base class for filters in a filter step accessing HBase.
 */
public abstract class HBaseFilterStepFilterBase<T extends IHBaseFilterStepConfig, P extends IHBaseFilterProcessor> implements IHBaseFilterStepFilter {
	/**
	 * One instance exists per thread; it owns its own scorer instance and processor.
	 */
	protected final T cfg;
	protected final IProcessContext ctx;
	protected final ScorerInstance si;
	protected final P processor;
	private boolean started = false;

	public HBaseFilterStepFilterBase(T cfg, IProcessContext ctx) {
		this.cfg = cfg;
		this.ctx = ctx;
		// Each filter builds its own scorer instance, so scoring state is not shared between
		// threads.
		si = cfg.getScorer().createInstance(cfg.getRecordFormat());

		processor = createProcessor();

		// Close is tied to context disposal, apart from stop, which runs when the step finishes.
		ctx.addDisposableHandler(new IDisposableHandler() {
			@Override
			public void dispose() throws Exception {
				HBaseFilterStepFilterBase.this.close();
			}
		});
	}

	/**
	 * Creates the processor for this filter.
	 * The filter may actually have several processors of various types during its life.
	 * @return the processor
	 */
	protected abstract P createProcessor();

	/**
	 * Opens the processor and prepares it for all other operations.
	 */
	protected void open() {
		try {
			processor.open();
		} catch (Exception e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * Starts the processing. This would typically start the main iteration over the processed records.
	 */
	protected void start() {
		try {
			processor.start();
		} catch (Exception e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * Filters a single record by passing it to the processor.
	 * Does the lazy startup on the processor.
	 */
	@Override
	public void filterRow(IRecord row) {
		try {
			// The processor is started lazily on the first record, so a thread that receives no
			// rows never starts it. The flag is set before the call, so a failing start is not
			// retried.
			if (!started) {
				started = true;
				processor.start();
			}
			// Scores are written into the record through this filter's scorer instance.
			processor.processRec(row, si);
		} catch (Exception e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * Stops the processing. This starts closing all resources opened by this processor.
	 */
	@Override
	public void stop() {
		try {
			processor.stop();
		} catch (Exception e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * Closes all opened resources and closes the connections to Hadoop. This is called from a disposable handler.
	 */
	public void close() {
		try {
			processor.close();
		} catch (Exception e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * The step is about to stop. Stop the processor.
	 */
	@Override
	public void onFinish() {
		// A normal finish only stops the processor; closing is left to the disposable handler.
		stop();
	}
}
