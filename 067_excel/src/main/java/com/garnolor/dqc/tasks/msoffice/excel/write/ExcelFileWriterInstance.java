/*
 * Performs the write: the constructor copies settings from ExcelFileWriter and builds one
 * WriterInputRunnable per input, each holding column runtimes that turn records into cell values.
 * run() first opens the template or a new workbook and assigns every input its sheet, start row
 * and write strategies. It then drains the input queues, on the calling thread for one input or
 * one thread per input otherwise, with all writes serialized by one shared lock, and saves only if
 * no input failed. In Spark the driver unions all inputs into one partition, tagging records with
 * their input index, and runSpark routes each record to the matching runnable. initializeWorkbook
 * must precede any writeRecord, since it sets the sheet, current row and strategies.
 */
package com.garnolor.dqc.tasks.msoffice.excel.write;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.io.msoffice.ExcelUtil;
import com.garnolor.dqc.io.msoffice.ExcelWorkbook;
import com.garnolor.dqc.io.msoffice.ICellWriteStrategy;
import com.garnolor.dqc.io.storage.StreamByteBuffer;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.SparkUtil;

import java.io.BufferedOutputStream;
import java.util.Collections;
import java.util.Iterator;

/**
 * Excel file writer task.
 */
public class ExcelFileWriterInstance extends ComplexStepBase implements ISparkRuntime {

	/** Process context. */
	private final IProcessContext pc;
	/** Template file name. */
	private final String templateFile;
	/** Excel file name. */
	private final String fileName;
	/** Date format. */
	private final String dateFormat;
	/** XML file flag. */
	private final boolean ooxml;
	/** Recalculate flag for template. */
	private final boolean recalculate;
	/** Flag to use POI API to write data. */
	private final boolean usePoiApi = false;
	/** Input runnables. */
	private final WriterInputRunnable[] runnables;
	/** Progress monitor. */
	private final IProgressMonitor progress;
	
	/** Error flag. */
	private boolean error;
	
	/**
	 * fmts and qIns must be index-aligned with cfg.getInputs(); index i of each builds runnable i.
	 */
	public ExcelFileWriterInstance(final ExcelFileWriter cfg, final IRecordFormat[] fmts, final IQueueOutputEndpoint[] qIns, final IAlgorithmContext algCtx) {
		pc = algCtx.getProcessContext();
		fileName = cfg.getFileName();
		templateFile = cfg.getTemplateFile();
		ooxml = cfg.isExcel2007();
		recalculate = cfg.isTemplateFormulaRecalculate();
		dateFormat = cfg.getDateFormat();
		
		final ExcelSheetInput[] inputs = cfg.getInputs();
		// One lock for all runnables, because every input writes into the same workbook.
		final Object syncLock = new Object();
		runnables = new WriterInputRunnable[inputs.length];
		for (int i = 0; i < inputs.length; i++) {
			runnables[i] = new WriterInputRunnable(i, inputs[i], fmts[i], qIns[i], syncLock, pc);
		}
		
		progress = ProgressMonitorUtil.createStdMonitor(algCtx.getMonitoringSupport());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() throws Exception {
		// Reset so a failure in an earlier run does not block this run's save.
		error = false;
		final ExcelWorkbook workbook = initializeWorkbook();
		// A single input is drained on the calling thread; no extra thread is started.
		if (runnables.length == 1) {
			runnables[0].run();
		} else {
			Thread[] threads = new Thread[runnables.length];
			for (int i = 0; i < runnables.length; i++) {
				threads[i] = new Thread(runnables[i]);
				threads[i].start();
			}
			// Every input must finish before saving, otherwise rows could still be arriving.
			for (Thread thread : threads) {
				thread.join();
			}
		}
		// Any input failure leaves the output file unwritten.
		if (! error) {
			saveWorkbook(workbook);
		}
	}

	/**
	 * Records must carry the flow index set by the Spark driver; the workbook is saved once the
	 * iterator is exhausted, with no error check.
	 */
	private void runSpark(final Iterator<SparkRecord> input) throws Exception {
		final ExcelWorkbook workbook = initializeWorkbook();
		while (input.hasNext()) {
			SparkRecord rec = input.next();
			runnables[rec.getFlow()].writeRecord(rec);
		}
		saveWorkbook(workbook);
	}
	
	/**
	 * Initializes workbook according to template and initializes input runnables (sheets and values).
	 * 
	 * @return workbook to write to
	 * @throws Exception IO exception
	 */
	private ExcelWorkbook initializeWorkbook() throws Exception {
		final IFileSystem fs = pc.getFileSystem();
		
		// open template workbook
		final IResource template = templateFile == null ? null : fs.getResource(new Path(templateFile));
		final boolean needClear;
		final ExcelWorkbook workbook;
		// A missing template falls back to a new workbook in the ooxml format; with a template the
		// format is detected from its content and the flag is ignored.
		if (template != null && template.exists()) {
			// The template is buffered so its type can be detected and the workbook created from
			// the same content.
			final StreamByteBuffer byteBuffer = new StreamByteBuffer(template.getInputStream());
			workbook = ExcelWorkbook.create(byteBuffer.getStream(), ExcelUtil.getFileSystemType(byteBuffer), usePoiApi, pc);
			// Only template sheets can hold old data; sheets of a new workbook start empty, so
			// clearing is skipped.
			needClear = true;
		} else {
			workbook = ExcelWorkbook.create(ooxml, usePoiApi, pc);
			needClear = false;
		}
		
		// initialize all the streams
		final boolean[] sel = new boolean[runnables.length];
		int idx = 0;
		int num = runnables.length;
		while (num > 0) {
			int si = -1;
			// find the least index
			for (int i = 0; i < runnables.length; i++) {
				if (!sel[i]) {
					WriterInputRunnable wir = runnables[i];
					if (wir.sheetNum == idx) {
						// sheet index match
						si = i;
						break;
					}
					if (si < 0 && wir.sheetNum < 0) {
						// next float sheet
						si = i;
					}
				}
			}
			// If nothing fits this index, idx simply advances and the slot is left for a later
			// fixed sheet.
			if (si >= 0) {
				// found stream
				runnables[si].initialize(workbook, needClear);
				sel[si] = true;
				num--;
			}
			idx++;
		}
		return workbook;
	}

	/**
	 * Saves workbook to output file.
	 * 
	 * @param workbook workbook to save
	 * @throws Exception IO exception
	 */
	private void saveWorkbook(final ExcelWorkbook workbook) throws Exception {
		final IFileSystem fs = pc.getFileSystem();
		workbook.initProgressMonitoring(progress, 1000L);
		// Recalculation runs whenever the flag is set, with or without a template.
		if (recalculate) {
			workbook.recalculate();
		}
		final IResource res = fs.getResource(new Path(fileName));
		workbook.saveTo(new BufferedOutputStream(res.getOutputStream()));
	}
	
	/**
	 * Report runtime exception.
	 * 
	 * @param inputName input name
	 * @param e exception
	 */
	private synchronized void reportError(final String inputName, final Throwable e) {
		error = true;
		pc.getLocalizedLogger().fatal("tasks.excel.input_exception", e, new Object[] {inputName});
	}

	/**
	 * One output column: its sheet column is fixed at construction, its write strategy is chosen
	 * in initialize from type and date format, and headers are always written as strings.
	 */
	private static class ColumnRuntime {
		
		/** Column index. */
		private final int col;
		/** Column header. */
		private final String name;
		/** Column type. */
		private final RuntimeDataType type;
		/** Column expression instance. */
		private final IExpression.IExpressionInstance instance;
		/** Cell write strategy. */
		private ICellWriteStrategy strategy;

		private ColumnRuntime(int col, String name, RuntimeDataType type, IExpression.IExpressionInstance instance) {
			this.col = col;
			this.name = name;
			this.type = type;
			this.instance = instance;
		}
		
		private void initialize(ExcelWorkbook workbook, String dateFormat) {
			strategy = workbook.getWriteStrategy(type, dateFormat);
		}
		
		private void writeHeader(ExcelWorkbook.ExcelSheet sheet, int row) {
			sheet.setCellValue(row, col, ICellWriteStrategy.STRING, name);
		}
		
		private void writeData(ExcelWorkbook.ExcelSheet sheet, int row, IRecord[] recA) {
			sheet.setCellValue(row, col, strategy, instance.evaluate(recA));
		}
	}
	
	/**
	 * Runnable for input.
	 */
	private class WriterInputRunnable implements Runnable, Comparable<WriterInputRunnable> {
		
		/** Input name. */
		private final String inputName;
		/** Sheet number. */
		private final int sheetNum;
		/** Sheet name. */
		private final String sheetName;
		/** Flag to clear sheet. */
		private final boolean clearSheet;
		/** Upstream queue input. */
		private final IQueueOutputEndpoint qIn;
		/** Zero row offset. */
		private final int rowOffset;
		/** Zero column offset. */
		private final int colOffset;
		/** Flag to write data header. */
		private final boolean writeHeader;
		/** Synchronization object. */
		private final Object syncLock;
		/** Columns; */
		private final ColumnRuntime[] columns;

		/** Workbook sheet. */
		private ExcelWorkbook.ExcelSheet sheet;
		/** Current row. */
		private int currRow;
		
		/**
		 * A null or negative sheet index becomes -1, a floating sheet placed by
		 * initializeWorkbook; the start cell is split into zero-based row and column offsets.
		 */
		private WriterInputRunnable(int index, ExcelSheetInput cfg, IRecordFormat fmt, IQueueOutputEndpoint qIn, Object syncLock, IProcessContext pc) {
			this.qIn = qIn;
			this.syncLock = syncLock;
			inputName = cfg.getInputName();
			sheetName = cfg.getSheetName();
			final Integer si = cfg.getSheet();
			if (si != null && si.intValue() >= 0) {
				sheetNum = si.intValue();
			} else {
				sheetNum = -1;
			}
			writeHeader = cfg.isWriteHeader();
			clearSheet = cfg.isClearSheet();
			final int[] cr = ExcelUtil.getCellRef(cfg.getStartCell());
			rowOffset = cr[0];
			colOffset = cr[1];
			
			// Write-all binds every format column by name in format order; e.g. colOffset 2 with
			// three columns fills sheet columns 2, 3 and 4.
			if (cfg.isWriteAllColumns()) {
				final ColumnInfo[] cols = fmt.getColumns();
				columns = new ColumnRuntime[cols.length];
				for (int i = 0; i < cols.length; i++) {
					columns[i] = new ColumnRuntime(colOffset + i, cols[i].getName(), cols[i].getType(), new BindingExpression(fmt.createBinding(cols[i].getName(), AccessMode.READ)));
				}
			} else {
				final ColumnExprDef[] cols = cfg.getColumns();
				columns = new ColumnRuntime[cols.length];
				for (int i = 0; i < cols.length; i++) {
					IExpression exp = cols[i].compile(Literal.EMPTY_STRING);
					columns[i] = new ColumnRuntime(colOffset + i, cols[i].getName(), exp.getType(), exp.createInstance(pc));
				}
			}
		}

		/**
		 * A fixed index selects the sheet by number and passes the name along; a floating input
		 * selects its sheet by name.
		 */
		private void initialize(ExcelWorkbook workbook, boolean needClear) {
			if (sheetNum >= 0) {
				sheet = workbook.getSheet(sheetNum, true, sheetName);
			} else {
				sheet = workbook.getSheet(sheetName, true);
			}
			// Clearing applies only to template workbooks, since new ones have nothing to clear.
			if (clearSheet && needClear) {
				sheet.clear();
			}
			
			// initialize write strategies
			for (ColumnRuntime cr : columns) {
				cr.initialize(workbook, dateFormat);
			}
			
			// write headers
			currRow = rowOffset;
			if (writeHeader) {
				for (ColumnRuntime cr : columns) {
					cr.writeHeader(sheet, currRow);
				}
				currRow += 1;
			}
		}
		
		@Override
		public int compareTo(WriterInputRunnable o) {
			// Fixed indices sort ascending and all floating inputs sort after them, equal among
			// themselves.
			if (sheetNum < 0) {
				if (o.sheetNum < 0) {
					return 0;
				} else {
					return 1;
				}
			} else {
				if (o.sheetNum < 0) {
					return -1;
				}
				return sheetNum - o.sheetNum;
			}
			
		}

		@Override
		public void run() {
			try {
				IRecord[] batch;
				// A null batch marks the end of the input.
				while ((batch = qIn.getBatch()) != null) {
					// The lock is held per batch, so batches from different inputs never write
					// into the workbook at the same time.
					synchronized (syncLock) {
						for (IRecord rec : batch) {
							writeRecord(rec);
						}
					}
				}
			} catch (Throwable e) {
				// On failure this input's sheet is cleared and the error flag set, so run() skips
				// saving; the queue is closed either way.
				sheet.clear();
				reportError(inputName, e);
			} finally {
				qIn.close();
			}
		}
		
		/**
		 * Writes record to the sheet.
		 * 
		 * @param rec record
		 */
		private void writeRecord(IRecord rec) {
			// Expression instances evaluate over record arrays, so the record is wrapped in a
			// one-element array; BindingExpression reads element 0.
			final IRecord[] recA = new IRecord[]{rec};
			for (ColumnRuntime cr : columns) {
				cr.writeData(sheet, currRow, recA);
			}
			currRow++;
		}
	}

	/**
	 * Adapts a plain field binding to the expression-instance interface for write-all mode; it has
	 * no children to visit and no general instance.
	 */
	private static class BindingExpression implements IExpression.IExpressionInstance {
		
		private final Binding binding;
		
		private BindingExpression(Binding binding) {
			this.binding = binding;
		}

		@Override
		public IGeneralExpression.IGeneralExpressionInstance getGeneralInstance() {
			return null;
		}

		@Override
		public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
		}

		@Override
		public Object evaluate(IRecord[] recA) {
			return binding.get(recA[0]);
		}
		
	}

	public static class ExcelFileWriterSparkDriver extends SparkDriverBase {

		/**
		 * Transient, so the endpoints are used only in init on the driver and are not shipped with
		 * the function.
		 */
		private final transient EndPoint[] eps;
		
		protected ExcelFileWriterSparkDriver(final EndPoint[] eps) {
			super();
			this.eps = eps;
		}

		@Override
		public void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
			IRdd<SparkRecord> union = null;
			for (int i = 0; i < eps.length; i++) {
				// Each input's records are tagged with i, matching the runnable index that
				// runSpark dispatches to.
				IRdd<SparkRecord> rdd = SparkUtil.setFlow(findConnection(eps[i].getName(), inps).getRdd(), i);
				if (i == 0) {
					union = rdd;
				} else {
					union = union.union(rdd);
				}
			}
			// A single partition means one runtime instance writes the whole file; the function
			// returns no records, and trigger is called to run it.
			union.repartition(1).mapPartitions(new FunctionCtxWrap<Iterator<SparkRecord>, Iterator<Object>, ExcelFileWriterInstance>(ctx) {
				
				@Override
				protected Iterator<Object> call(Iterator<SparkRecord> arg, ExcelFileWriterInstance rtm) throws Exception {
					rtm.runSpark(arg);
					return Collections.emptyIterator();
				}
			}).trigger();
		}
		
	}
}
