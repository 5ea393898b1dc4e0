package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.LoggingDataSource;
import com.garnolor.dqc.commons.threads.ThreadSet;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.writer.ErrorAction;
import com.garnolor.dqc.io.jdbc.writer.ErrorHandler;
import com.garnolor.dqc.io.jdbc.writer.ErrorReporting;
import com.garnolor.dqc.io.jdbc.writer.IErrorWriter;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.io.jdbc.ScriptableJdbcStepInstanceBase;
import com.garnolor.dqc.tasks.io.jdbc.write.ErrorOutputWriter;
import com.garnolor.dqc.tasks.placeholders.SQLPlaceholder;

import java.sql.SQLException;
import java.util.LinkedList;

/**
 * Base class for SQL step instances.
 *
 */
public abstract class SQLStepInstanceBase extends ScriptableJdbcStepInstanceBase {

	/**
	 * Batch size for the output QueueBatcher; both processing strategies use it.
	 */
	private static final int OUT_QUEUE_LEN = 25;

	protected final SQLStepBase stepBaseConfig;
	protected final String dataSourceName;
	protected final PuritySQLTranslator.SQLTranslation translation;
	private final IProcessContext processContext;
	protected final IRecordFormat recordFormat;
	protected final IRecordFormat outputRecordFormat;
	private final IErrorWriter errorWriter;
	protected IDataSource dataSource;
	private int numThreads = 1;

	private final IQueueOutputEndpoint qIn;
	private final IQueueInputEndpoint qOut;

	/** The error handler instance */
	protected ErrorHandler errorHandlerConfig;

	protected SQLStepInstanceBase(SQLStepBase config, IQueueOutputEndpoint inEP, IQueueInputEndpoint outEP, IQueueInputEndpoint errEP, EndPointMapping[] epms, IAlgorithmContext ctx) throws Exception {
		super(config.getBeforeScript(), config.getAfterScript());
		this.stepBaseConfig = config;
		this.dataSourceName = config.getDataSourceName();
		this.recordFormat = config.in.getRecordFormat();
		this.processContext = ctx.getProcessContext();
		this.logger = this.processContext.getLogger();
		// Every connection taken from this data source goes through the logging wrapper and the
		// process logger.
		this.dataSource = LoggingDataSource.create(this.processContext.getDatabaseSupport().getDataSourceByName(this.dataSourceName), logger);
		SQLErrorHandler handler = config.getErrorHandler();
		this.errorHandlerConfig = adaptToErrorHandler(handler);
		// The error writer exists only when both the handler configuration and an error endpoint
		// are present. Everything that uses getErrorWriter() must accept null.
		if (handler != null && errEP != null) {
			this.errorWriter = new ErrorOutputWriter(errEP, handler.findErrEndPoint().getRecordFormat(), errorHandlerConfig.getErrorReporting());
		} else {
			this.errorWriter = null;
		}

		this.outputRecordFormat = config.getOutEP().getRecordFormat();
		translation = PuritySQLTranslator.compile(config.getQuery(), recordFormat);
		qIn = inEP;
		qOut = outEP;
		// The parallelism level decides in run() whether one connection or one connection per
		// thread is used.
		numThreads = ctx.getPerformanceSettings().getParallelismLevel();
		this.placeholdersRuntimes = SQLPlaceholder.SQLPlaceholderRuntime.createPlaceholderRuntimes(ctx.getProcessContext(), config.getPlaceholders());
		this.phTemplate = config.getPlaceholderTemplate();
	}

	IDataSource getDataSource() {
		return dataSource;
	}

	IQueueOutputEndpoint getInput() {
		return qIn;
	}

	IQueueInputEndpoint getOutput() {
		return qOut;
	}

	IErrorWriter getErrorWriter() {
		return errorWriter;
	}

	PuritySQLTranslator.SQLTranslation getTranslation() {
		return translation;
	}

	String getBeforeScript() {
		return beforeScript;
	}

	String getAfterScript() {
		return afterScript;
	}

	IProcessContext getProcessContext() {
		return processContext;
	}

	@Override
	public void run() throws Exception {
		IProcessingStrategy strategy = null;
		// Any level of 1 or less, including zero or a negative value, falls back to the
		// single-threaded strategy.
		if (numThreads <= 1) {
			strategy = new SimpleProcessingStrategy(this, processContext);
		} else {
			strategy = new ThreadedProcessingStrategy(this, numThreads, processContext);
		}
		strategy.run();
	}

	/**
	 * Reads diagnostic info from the given throwable.
	 * 
	 * @param t
	 *            the throwable
	 * @return error (or empty) messages to be attached to the processing error message or another relevant error message
	 */
	private static Object[] readThrowableMessage(Throwable t) {
		Object[] detail = null;
		if (t instanceof SQLException) {
			detail = new Object[] { SqlUtils.getReadableMessage((SQLException) t) };
		} else {
			detail = new Object[] { ExceptionUtil.getExceptionMessage(t) };
		}
		return detail;
	}

	/**
	 * Report state when a severe error occurs. I.e. an error which can not be handled in the row-by-row manner.
	 * 
	 * @param instance
	 *            the instance reporting this error
	 * @param errSupport
	 *            error handling support facility
	 * @param t
	 *            the throwable which occured
	 * @param msgKey
	 *            message resource key
	 */
	private static void handleErrorState(SQLStepInstanceBase instance, IRuntimeErrorProcessingSupport errSupport, Throwable t, String msgKey) {
		handleErrorState(instance, errSupport, t, msgKey, new Object[0]);
	}

	/**
	 * Safely close an error writer instance
	 * 
	 * @param errorWriter
	 */
	private static void safeCloseErrorWriter(IErrorWriter errorWriter) {
		if (errorWriter != null) {
			errorWriter.finish();
		}
	}

	/**
	 * Report state when a severe error occurs. I.e. an error which can not be handled in the row-by-row manner.
	 * 
	 * @param instance
	 *            the instance reporting this error
	 * @param errSupport
	 *            error handling support facility
	 * @param t
	 *            the throwable which occurred
	 * @param msgKey
	 *            message resource key
	 * @param detail
	 *            detail messages to be reported with the given key
	 */
	private static void handleErrorState(SQLStepInstanceBase instance, IRuntimeErrorProcessingSupport errSupport, Throwable t, String msgKey, Object[] detail) {
		// Aborts the whole execution; every caller returns right after this call.
		errSupport.abortExecution(RuntimeErrorSeverity.ERROR, msgKey, t, detail);
	}

	/**
	 * Creates query processor instance which should be used to process input data.
	 * 
	 * @param connection
	 *            the DB connection to be used
	 * @param ctx
	 *            the processing context
	 * @param output
	 *            the output sink
	 * @param errWriter
	 *            the error writer, may be null
	 * @return the {@link AbstractQueryProcessor} instance to be used to process input data
	 * @throws SQLException
	 */
	protected abstract AbstractQueryProcessor createQueryProcessor(IConnection connection, IProcessContext ctx, QueueBatcher output, IErrorWriter errWriter) throws SQLException;

	/**
	 * Converts the given {@link SQLErrorHandler} to runtime equivalent.
	 * 
	 * @param sqlHandler
	 *            model-level configuration of error handling
	 * @return runtime configuration of error handling
	 */
	public static ErrorHandler adaptToErrorHandler(SQLErrorHandler sqlHandler) {
		// COMMIT_AND_CONTINUE maps to continue without reporting. Any other value, including a
		// null strategy, maps to rollback-and-stop with error reporting.
		if (sqlHandler == null) {
			return null;
		}
		SQLAfterFailStrategyEnum afterFail = sqlHandler.getAfterFailStrategy();
		ErrorHandler eh = new ErrorHandler();
		eh.setErrorFieldName(sqlHandler.getErrorColumn());
		if (SQLAfterFailStrategyEnum.COMMIT_AND_CONTINUE.equals(afterFail)) {
			eh.setErrorAction(ErrorAction.CONTINUE);
			eh.setErrorReporting(ErrorReporting.NONE);
		} else {
			eh.setErrorAction(ErrorAction.ROLLBACK_AND_STOP);
			eh.setErrorReporting(ErrorReporting.ERROR);
		}
		return eh;
	}

	/**
	 * Internal interface for various processing strategies supported by this step instance.
	 *
	 */
	private static interface IProcessingStrategy {

		public void run() throws Exception;
	}

	/**
	 * Simplest possible processing strategy for the passed work.
	 *
	 */
	private static class SimpleProcessingStrategy implements IProcessingStrategy {

		private SQLStepInstanceBase instance;
		private IProcessContext context;

		private SimpleProcessingStrategy(SQLStepInstanceBase instance, IProcessContext context) {
			this.instance = instance;
			this.context = context;
		}

		private void safeProcessorClose(AbstractQueryProcessor processor) {
			if (processor != null)
				processor.close();
		}

		@Override
		public void run() throws Exception {
			// The steps run in a fixed order: connect, before script, rows, after script. A
			// failure in any step aborts and skips the steps after it. The outer finally still
			// closes the error writer and the connection on every early return.
			IConnection connection = null;
			try {
				try {
					connection = SqlUtils.getUsableConnection(instance.getDataSource());
				} catch (Throwable t) {
					handleErrorState(instance, context.getErrorProcessingSupport(), t, "runtime.error.sql.instance.processError", readThrowableMessage(t));
					return;
				}
				try {
					SqlUtils.execTransactionalQuery(connection, instance.getBeforeScript());
				} catch (Throwable t) {
					handleErrorState(instance, context.getErrorProcessingSupport(), t, "runtime.error.jdbc_before_script_error");
					return;
				}

				AbstractQueryProcessor processor = null;
				try {
					QueueBatcher b = null;
					if (instance.getOutput() != null) {
						b = new QueueBatcher(instance.getOutput(), OUT_QUEUE_LEN);
					}
					processor = instance.createQueryProcessor(connection, context, b, instance.getErrorWriter());
					IRecord[] batch;
					while ((batch = instance.getInput().getBatch()) != null) {
						for (int i = 0; i < batch.length; i++) {
							IRecord record = batch[i];
							// Placeholders are resolved per record, so every row can produce
							// different SQL text.
							processor.replacePlaceholders(instance, record, instance.translation.getSqlQuery());
							processor.addRow(record);
						}
					}
					// The processor is finished before the batcher, so rows it emits while
					// finishing still reach the output before the output is flushed.
					processor.finish();
					if (b != null) {
						b.finish();
					}
				} catch (Throwable t) {
					handleErrorState(instance, context.getErrorProcessingSupport(), t, "runtime.error.sql.instance.processError", readThrowableMessage(t));
					// Rolls back only when row processing fails. A failed script is left to
					// execTransactionalQuery.
					SqlUtils.safeRollback(connection);
					return;
				} finally {
					safeProcessorClose(processor);
				}

				try {
					SqlUtils.execTransactionalQuery(connection, instance.getAfterScript());
				} catch (Throwable t) {
					handleErrorState(instance, context.getErrorProcessingSupport(), t, "runtime.error.jdbc_after_script_error");
					return;
				}
			} finally {
				safeCloseErrorWriter(instance.getErrorWriter());
				SqlUtils.safeConnectionClose(connection);
			}
		}
	}

	/**
	 * A simple FIFO queue for records passed from reading thread to processing threads.
	 *
	 */
	private static class RecordQueue {
		/**
		 * Upper bound on buffered records. add() blocks at this size, which holds the reader back
		 * until the runners catch up.
		 */
		private static final int QUEUE_MAX_SIZE = 50;

		private LinkedList<IRecord> data = new LinkedList<IRecord>();
		private boolean stopped = false;
		private boolean done = false;

		/**
		 * Pull new record from the queue.
		 * 
		 * @return new record, or NULL if steam reading is finished or stopped
		 * @throws InterruptedException
		 */
		public synchronized IRecord nextRow() throws InterruptedException {
			// After finish() the remaining records are still drained, and null is returned only
			// once the queue is empty. After stop() null is returned at once, because stop()
			// clears the data.
			while (!stopped) {
				if (data.size() > 0) {
					IRecord rec = data.removeFirst();
					notifyAll();
					return rec;
				} else {
					if (done) {
						return null;
					}
				}
				// Producers and consumers wait on the same monitor, so every state change uses
				// notifyAll to wake both kinds of waiter.
				wait();
			}
			return null;
		}

		/**
		 * Add new record to the stream.
		 * 
		 * @param record
		 *            the record to add
		 * @throws InterruptedException
		 */
		public synchronized void add(IRecord record) throws InterruptedException {
			while (true) {
				if (data.size() < QUEUE_MAX_SIZE) {
					data.add(record);
					notifyAll();
					return;
				} else {
					// A full, stopped queue drops the record and returns. Since stop() empties the
					// queue, later adds still find room and store records that no one reads.
					if (stopped) {
						return;
					}
				}
				wait();
			}
		}

		/**
		 * Stop stream reading immediately.
		 */
		public synchronized void stop() {
			stopped = true;
			data.clear();
			notifyAll();
		}

		/**
		 * Notify the queue that input stream reading is finished.
		 */
		public synchronized void finish() {
			this.done = true;
			notifyAll();
		}
	}

	/**
	 * A class unifying work for each processor thread.
	 *
	 */
	private static class ProcessingRunner implements Runnable {

		private final SQLStepInstanceBase instance;
		private final RecordQueue queue;
		private final IConnection connection;
		private final QueueBatcher output;
		private final IProcessContext context;
		private AbstractQueryProcessor processor;

		/**
		 * Each runner opens its own connection here, so all count connections are taken before any
		 * thread starts. A failure partway through is handled by the caller.
		 */
		public ProcessingRunner(SQLStepInstanceBase instance, RecordQueue queue, QueueBatcher outputBatch, IProcessContext context) throws SQLException {
			this.connection = SqlUtils.getUsableConnection(instance.getDataSource());
			this.output = outputBatch;
			this.instance = instance;
			this.queue = queue;
			this.context = context;
		}

		@Override
		public void run() {
			boolean ok = false;
			try {
				this.processor = instance.createQueryProcessor(connection, context, output, instance.getErrorWriter());
				IRecord record = null;
				while ((record = queue.nextRow()) != null) {
					processor.replacePlaceholders(instance, record, instance.translation.getSqlQuery());
					processor.addRow(record);
				}
				ok = true;
			} catch (Throwable t) {
				handleErrorState(instance, context.getErrorProcessingSupport(), t, "runtime.error.sql.instance.processError", readThrowableMessage(t));
				return;
			} finally {
				// On failure the queue is stopped so the reader and the other runners are released
				// instead of blocking on a queue no one drains.
				if (!ok) {
					queue.stop();
				}
			}
		}

		public void finish(IProcessContext context) throws SQLException, InterruptedException {
			try {
				// The processor is finished (and its rows committed) only if the execution is not
				// aborting; otherwise the connection is rolled back. In both cases the processor
				// is closed.
				if (this.processor != null && !context.getErrorProcessingSupport().isExiting()) {
					this.processor.finish();
				} else {
					SqlUtils.safeRollback(connection);
				}
			} finally {
				if (this.processor != null) {
					this.processor.close();
				}
			}
		}

		public void close() {
			SqlUtils.safeConnectionClose(connection);
		}

		public void execScript(String script) throws SQLException {
			SqlUtils.execTransactionalQuery(connection, script);
		}
	}

	/**
	 * A strategy, where multiple threads are created to process the data.
	 *
	 */
	private static class ThreadedProcessingStrategy implements IProcessingStrategy {

		private SQLStepInstanceBase instance;
		private int count;
		private IProcessContext context;

		private ThreadedProcessingStrategy(SQLStepInstanceBase instance, int count, IProcessContext context) {
			this.instance = instance;
			this.count = count;
			this.context = context;
		}

		private void safeCloseAll(ProcessingRunner[] runners) {
			for (int i = 0; i < runners.length; i++) {
				if (runners[i] != null) {
					runners[i].close();
				}
			}
		}

		/**
		 * Every runner is finished even if earlier ones fail. Only the first SQLException is
		 * reported, and it takes precedence over the first interruption.
		 */
		private void safeFinishAll(ProcessingRunner[] runners, IProcessContext context) {
			SQLException sqlE = null;
			InterruptedException intE = null;
			for (int i = 0; i < runners.length; i++) {
				try {
					runners[i].finish(context);
				} catch (SQLException e) {
					if (sqlE == null)
						sqlE = e;
				} catch (InterruptedException e) {
					if (intE == null)
						intE = e;
				}
			}
			if (sqlE != null) {
				handleErrorState(instance, context.getErrorProcessingSupport(), sqlE, "runtime.error.sql.instance.processError", readThrowableMessage(sqlE));
			} else if (intE != null) {
				handleErrorState(instance, context.getErrorProcessingSupport(), intE, "runtime.error.sql.instance.processError", readThrowableMessage(intE));
			}
		}

		private void processRecords(IQueueOutputEndpoint outEP, RecordQueue queue, IProcessContext context) {
			try {
				IRecord[] batch;
				while ((batch = instance.getInput().getBatch()) != null) {
					for (int i = 0; i < batch.length; i++) {
						IRecord record = batch[i];
						queue.add(record);
					}
				}
				queue.finish();
			} catch (Throwable t) {
				handleErrorState(instance, context.getErrorProcessingSupport(), t, "runtime.error.sql.instance.processError", readThrowableMessage(t));
				queue.stop();
			}
		}

		private void safeCloseBatch(QueueBatcher batch) {
			if (batch != null) {
				try {
					batch.finish();
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void run() throws Exception {
			// The steps run in this order: open all connections, run the before script, start the
			// runners, feed the queue, join, finish, run the after script, close.
			ProcessingRunner[] runners = new ProcessingRunner[count];
			RecordQueue rq = new RecordQueue();
			IRuntimeErrorProcessingSupport errSupport = context.getErrorProcessingSupport();
			QueueBatcher oBatch = null;
			if (instance.getOutput() != null) {
				oBatch = new QueueBatcher(instance.getOutput(), OUT_QUEUE_LEN);
			}
			try {
				for (int i = 0; i < count; i++) {
					runners[i] = new ProcessingRunner(instance, rq, oBatch, context);
				}
			} catch (Throwable t) {
				safeCloseAll(runners);
				handleErrorState(instance, errSupport, t, "runtime.error.jdbc_error_creating_runners", readThrowableMessage(t));
				return;
			}

			try {
				// The before and after scripts run only on the first runner's connection, in their
				// own transaction, separate from the row work.
				runners[0].execScript(instance.getBeforeScript());
			} catch (Throwable t) {
				safeCloseAll(runners);
				handleErrorState(instance, errSupport, t, "runtime.error.jdbc_before_script_error");
				return;
			}

			ThreadSet ts = new ThreadSet("sql_runner");
			ts.enqueue(runners);
			// The input is read on the calling thread while the runner threads consume the queue.
			processRecords(instance.getInput(), rq, context);
			ts.join();

			// Runners are finished only after join(), so no thread is still adding rows to its
			// processor.
			safeFinishAll(runners, context);
			// An abort raised by any runner or by the finish step skips the after script.
			if (errSupport.isExiting()) {
				safeCloseAll(runners);
				return;
			}
			try {
				runners[0].execScript(instance.getAfterScript());
			} catch (Throwable t) {
				safeCloseAll(runners);
				handleErrorState(instance, errSupport, t, "runtime.error.jdbc_after_script_error");
				return;
			}

			safeCloseAll(runners);
			safeCloseErrorWriter(instance.getErrorWriter());
			safeCloseBatch(oBatch);
		}

	}
}
