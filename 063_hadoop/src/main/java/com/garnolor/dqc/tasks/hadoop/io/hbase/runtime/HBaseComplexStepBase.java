package com.garnolor.dqc.tasks.hadoop.io.hbase.runtime;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseComplexStepConfigBase;

/**
 * A base class for complex steps that process HBase records. Takes care of basic initialization and exception handling.
 */
public abstract class HBaseComplexStepBase<T extends HBaseComplexStepConfigBase, P extends IHBaseProcessor> extends ComplexStepBase {
	/**
	 * The configuration and context are fixed at construction; the processor is created once, and
	 * every lifecycle call is delegated to it.
	 */
	protected final T cfg;
	protected final IProcessContext ctx;
	protected final P processor;

	public HBaseComplexStepBase(T cfg, IProcessContext ctx) {
		this.cfg = cfg;
		this.ctx = ctx;

		// The subclass hook runs before this constructor finishes, so createProcessor must not
		// rely on fields that the subclass initializes itself.
		processor = createProcessor();

		// Registering the handler ties close to the disposal of the process context, so the
		// processor is released even if run is never called.
		ctx.addDisposableHandler(new IDisposableHandler() {
			@Override
			public void dispose() throws Exception {
				HBaseComplexStepBase.this.close();
			}
		});
	}

	/**
	 * Creates the processor for this step.
	 * The step may actually have several processors of various types during its life.
	 * @return the processor
	 */
	protected abstract P createProcessor();

	/**
	 * Opens all resources necessary for processing (process handlers, etc.). This should be called in an {@link com.garnolor.dqc.model.elements.steps.IStepFilter.IOpenStepFilterHandler}.
	 */
	protected void open() {
		// Checked exceptions are wrapped so that open can be called from callers that do not
		// declare Exception.
		try {
			processor.open();
		} catch (Exception e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * Starts the processing. This would typically start the main iteration over the processed records.
	 */
	protected void start() throws Exception {
		processor.start();
	}

	/**
	 * Actually runs the whole step. Switches to starting the processing (typically table scanning) and then processing records.
	 */
	public void run() throws Exception {
		// Any failure from start or processRecords, including Errors, is captured here so that
		// stop still runs before it is rethrown.
		Throwable error = null;
		try {
			start();
			processRecords();
		} catch (Throwable t) {
			error = t;
		} finally {
			// Runs on both success and failure; when there is no error and stop succeeds, nothing
			// is thrown.
			stopExc(error);
		}
	}

	/**
	 * Handles the processing of the records themselves after all started. The actual implementation depends on the step type.
	 */
	protected abstract void processRecords() throws Exception;

	/**
	 * Stops the processing and handles the possible errors. Exceptions during stopping should not confuse the original problem, if any.
	 */
	private void stopExc(Throwable error) {
		try {
			stop();
		} catch (Throwable t) {
			// When both processing and stop fail, only the processing failure is rethrown and the
			// stop failure is printed.
			if (error != null) {
				// This is a fallback for a very low likelihood of an exception during stop. The original exception is more interesting, let that be, log this one.
				t.printStackTrace();
			} else {
				error = t;
			}
		}

		// Every captured Throwable is rethrown wrapped, so callers see a WrappingRuntimeException
		// rather than the original type.
		if (error != null) {
			throw new WrappingRuntimeException(error);
		}
	}


	/**
	 * Stops all the resources, especially stops the whole processing.
	 */
	public void stop() throws Exception {
		processor.stop();
	}

	/**
	 * Releases the non-shared resources (should be called always unless the container is closed). Disconnects from the HBase and Hadoop servers. This is called from a disposable handler.
	 */
	protected void close() throws Exception {
		processor.close();
	}
}
