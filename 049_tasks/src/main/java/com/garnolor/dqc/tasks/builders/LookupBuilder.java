/*
 * Builds a lookup table file from incoming records, keyed by a configured key expression and
 * holding the configured additional columns as data. Records with a null key are rejected, and
 * string keys can be turned into matching values, so several raw keys may share one adjusted key.
 * Records that share a raw key but differ in data are resolved by the duplicity mode: FIRST keeps
 * the earliest, OMIT rejects them, ACCEPT keeps all, and records with equal data are dropped
 * without being rejected. The same resolution runs three ways: a local sort-then-scan in
 * runStandard, a map/reduce pair in runMap and runReduce, and a Spark pipeline whose driver groups
 * and sorts by adjusted key before feeding sparkBuild. Each path appends user metadata, finishes a
 * StandaloneTableBuilder and, unless runStandard writes straight to a local file, copies a
 * temporary file to the configured resource.
 */
package com.garnolor.dqc.tasks.builders;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.compare.BooleanComparator;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.compare.ComparatorFactory;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.ColumnSerializerFactory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.data.table.DuplicityHandleType;
import com.garnolor.dqc.tasks.common.data.table.LookupRecordFormat;
import com.garnolor.dqc.tasks.common.data.table.StandaloneTableBuilder;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.hadoop.MRStepInstanceBase;
import com.garnolor.dqc.tasks.common.spark.Function2CtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddB;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a lookup file based on the provided data.
 */
@Algorithm(category = @AlgorithmCategory(value = "category.maintenance", expertMode = true), largeIcon = "icons/LookupBuilder.large.png")
public class LookupBuilder extends LookupBuilderBase implements IValidatedConfigElement, IMRStepConfig, ISparkStep {

	/** Additional columns. */
	private ColumnExprDef[] additionalColumns = ColumnExprDef.EMPTY;

	/** Duplicity handling mode. */
	private DuplicityHandleType duplicities = DuplicityHandleType.FIRST;

	/** Sorted neighborhood apprx. index flag. */
	private boolean approximativeIndex = false;

	/** Minimum distance apprx. index flag. */
	private boolean bestDistanceIndex = false;

	/** Sorted neighborhood apprx. bidirectional index flag. */
	private boolean bidirectApproximativeIndex = false;

	/** Whether the file should be compressed. */
	private boolean compressed = false;

	public LookupBuilder() {
		super("ER0Qbstjoh!boe!Mpplvq ER0Ebub!Nbtljoh");
	}

	/**
	 * Each call creates a fresh TheInstance bound to the given queues; the configuration is read
	 * from this object inside its constructor.
	 */
	@Override
	protected IComplexStep createInstanceImpl(IQueueOutputEndpoint in, IQueueInputEndpoint qRej,
		IAlgorithmContext context) throws Exception {
		return new TheInstance(this, in, qRej, context);
	}

	/**
	 * The key is compiled with a null fallback only to learn its type, so a key that cannot be
	 * compiled skips the string checks below.
	 */
	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// key
		IExpression ke = ExpressionWrapper.safeCompile(getKey(), null);
		// Both approximate indexes need a string key, so each enabled flag gives its own error;
		// for example, an integer key with both flags set yields two errors.
		if (ke != null && !ke.getType().isString()) {
			if (approximativeIndex)
				ctx.addMessage(Severity.ERROR, "tasks.lookupbuilder.nonstring_key", null,
					path.addProperty("approximativeIndex").getPath());

			if (bestDistanceIndex)
				ctx.addMessage(Severity.ERROR, "tasks.lookupbuilder.nonstring_key", null,
					path.addProperty("bestDistanceIndex").getPath());
		}
		// bidirect without approximative
		if (bidirectApproximativeIndex && !approximativeIndex)
			ctx.addMessage(Severity.WARNING, "tasks.lookupbuilder.bidir_noapprox", null,
				path.addProperty("bidirectApproximativeIndex").getPath());

		// Any mode other than ACCEPT can reject records, so it warns when the rejected output is
		// not connected.
		if (duplicities != DuplicityHandleType.ACCEPT && !rejected.isConnected()) {
			ctx.addMessage(Severity.WARNING, "tasks.lookupbuilder.rejecting", null,
				path.addProperty("duplicities").getPath());
		}
	}

	@Override
	public boolean combine() {
		return false;
	}

	@Override
	public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
		return new LookupBuilderSparkDriver(this, ac);
	}

	@Override
	public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) {
		// With null queues the instance sends any reject to IRecordReceiver.TRASH and has no input
		// queue, so only its methods that do not use queues are useful here.
		return new TheInstance(this, null, null, ac);
	}

	// //////////////// GETTERS AND SETTERS ////////////////

	/**
	 * @return additional columns
	 */
	@PropertyCategory("propertyCategory.parameters")
	@DisplayPriority(priority = 30)
	@Expanded
	public ColumnExprDef[] getAdditionalColumns() {
		return additionalColumns;
	}

	/**
	 * A null array is replaced by the empty one, so the instance can take its length without a
	 * check.
	 */
	public void setAdditionalColumns(ColumnExprDef[] columns) {
		this.additionalColumns = columns == null ? ColumnExprDef.EMPTY : columns;
	}

	@Required
	@DisplayPriority(priority = 50)
	public DuplicityHandleType getDuplicities() {
		return duplicities;
	}

	public void setDuplicities(DuplicityHandleType duplicities) {
		this.duplicities = duplicities;
	}

	@DisplayPriority(priority = 80)
	public boolean isApproximativeIndex() {
		return approximativeIndex;
	}

	public void setApproximativeIndex(boolean approximativeIndex) {
		this.approximativeIndex = approximativeIndex;
	}

	@DisplayPriority(priority = 82)
	public boolean isBestDistanceIndex() {
		return bestDistanceIndex;
	}

	public void setBestDistanceIndex(boolean bestDistanceIndex) {
		this.bestDistanceIndex = bestDistanceIndex;
	}

	@DisplayPriority(priority = 84)
	public boolean isBidirectApproximativeIndex() {
		return bidirectApproximativeIndex;
	}

	public void setBidirectApproximativeIndex(boolean bidirectApproximativeIndex) {
		this.bidirectApproximativeIndex = bidirectApproximativeIndex;
	}

	@DisplayPriority(priority = 85)
	public boolean isCompressed() {
		return compressed;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	// //////////////// INHERITED GETTERS ////////////////

	@Override
	@Required
	@Expression(simple = true, allowUntyped = false)
	@PropertyCategory("propertyCategory.parameters")
	@DisplayPriority(priority = 20)
	public ExpressionWrapper getKey() {
		return super.getKey();
	}

	@Override
	public void setKey(ExpressionWrapper key) {
		super.setKey(key);
	}

	// ////////////////////////////////////////
	// Instance //
	// ////////////////////////////////////////

	/**
	 * Instance of the step.
	 */
	private static class TheInstance extends MRStepInstanceBase implements ISparkRuntime {

		/** Process context. */
		private final IProcessContext ctx;

		/** File system. */
		private final IFileSystem fs;

		/** Performance settings. */
		private final IPerformanceSettings ps;

		/** Input queue. */
		private final IQueueOutputEndpoint qIn;

		/** Rejected queue. */
		private final IRecordReceiver qbRej;

		/** Key column type. */
		private final RuntimeDataType keyType;

		/** Key expression instance. */
		private final IExpression.IExpressionInstance keyExpr;

		/** Input format. */
		private final IRecordFormat inFormat;

		/** Output format. */
		private final LookupRecordFormat outFormat;

		/** Data expressions. */
		private final IExpression.IExpressionInstance[] exprs;

		/** Bindings. */
		private final Binding[] bindings;

		/** Comparators. */
		private final Comparator<Object>[] comparators;

		/** Duplicity handling type. */
		private final DuplicityHandleType dupl;

		/** File name. */
		private final String fileName;

		/** User-defined metadata. */
		private final Metadata usrMeta;

		/** Sorted neighborhood approximative search allowed. */
		private final boolean allowSL;

		/** Minimum distance approximative search allowed. */
		private final boolean allowML;

		/** Bidirectional sorted neighborhood approximative search allowed. */
		private final boolean bidirSL;

		/** Output compressed flag. */
		private final boolean compress;

		/** Matching value config. */
		private final MatchingValueGeneratorConfig mvgc;

		/** Matching value generator. */
		private final MatchingValueGenerator mvg;

		/** Input records counter. */
		private final IncrementalNumCounter input;

		/** Monitor. */
		private final IProgressMonitor monitor;

		/**
		 * Constructor.
		 * 
		 * @param cfg
		 *            algorithm instance configuration
		 * @param qIn
		 *            input queue
		 * @param qRej
		 *            rejected queue
		 * @param context
		 *            context
		 */
		public TheInstance(LookupBuilder cfg, IQueueOutputEndpoint qIn, IQueueInputEndpoint qRej,
			IAlgorithmContext context) {
			this.ctx = context.getProcessContext();
			this.fs = ctx.getFileSystem();
			this.ps = context.getPerformanceSettings();
			this.qIn = qIn;
			// With a reject queue, rejects are batched through QueueBatcher and flushed by
			// qbRej.finish(); without one they are discarded.
			if (qRej == null)
				this.qbRej = IRecordReceiver.TRASH;
			else
				this.qbRej = new QueueBatcher(qRej, 50);

			// key expression
			IExpression exp = ExpressionWrapper.safeCompile(cfg.getKey(), Literal.EMPTY_STRING);
			// The key is compiled with Literal.EMPTY_STRING as the fallback, and its type drives
			// the sorter's serializer, its comparator and the builder.
			this.keyType = exp.getType();
			this.keyExpr = exp.createInstance(ctx);

			// additional fields
			ColumnExprDef[] cols = cfg.getAdditionalColumns();
			// These three arrays have one slot per additional column and are filled by
			// initFormatAndBindings, so index i refers to the same column in each.
			this.exprs = new IExpression.IExpressionInstance[cols.length];
			this.bindings = new Binding[cols.length];
			this.comparators = new Comparator[cols.length];
			// The input format serializes records inside the sorter and rebuilds records from
			// map/reduce rows in runReduce.
			inFormat = cfg.in.getRecordFormat();
			outFormat = initFormatAndBindings(cols, bindings, exprs, comparators, ctx);

			this.dupl = cfg.getDuplicities();
			this.fileName = cfg.getFileName();
			this.usrMeta = cfg.getUserMetadata().createMetadata();
			this.allowSL = cfg.isApproximativeIndex();
			this.bidirSL = cfg.isBidirectApproximativeIndex();
			// Best-distance search is turned off for non-string keys even when it is configured,
			// because the raw key is later cast to String.
			this.allowML = cfg.isBestDistanceIndex() && this.keyType.isString();
			this.compress = cfg.isCompressed();
			// This matching-value config is passed to every StandaloneTableBuilder the instance
			// creates.
			this.mvgc = cfg.getMatchingValue().createCopy();
			// A generator exists only for string keys, and adjustKey returns keys of other types
			// unchanged.
			this.mvg = this.keyType.isString() ? mvgc.newInstance() : null;

			// monitoring
			CounterGroup cg = context.getMonitoringSupport();
			this.input = cg.createIncNumCounter("input", BaseCounter.Unit.RECORD);
			this.monitor = ProgressMonitorUtil.createStdMonitor(cg);
		}

		/**
		 * Local build: records are keyed and spilled into a sorting store, then scanned once so
		 * that each run of equal adjusted keys becomes one builder entry.
		 */
		@Override
		protected void runStandard() throws Exception {
			// statistics
			int cntNull = 0;
			int cntDuplKey = 0;
			int cntDuplData = 0;

			// create builder
			ITemporaryFileProvider tfp = fs.getTemporaryFileProvider();
			ILocLogger logger = ctx.getLocalizedLogger();
			StandaloneTableBuilder builder = null;
			IResource res = fs.getResource(new Path(fileName));
			ILocalResource lr = res.adaptTo(ILocalResource.class);
			ITemporaryFile tfile = null;
			File file;
			// A target that maps to a local file is written in place; otherwise the table is built
			// in a temporary file and copied to the resource only after a successful finish.
			if (lr != null)
				file = lr.getFile();
			else {
				tfile = tfp.createTemporaryFile();
				file = tfile.getFile();
			}
			try {
				// A directory at the target path is reported like a builder failure, and the step
				// returns without reading its input.
				if (file.isDirectory())
					throw new IOException("The file " + file + " is a directory, which prevents it to be used.");
				builder = new StandaloneTableBuilder(file, keyType, outFormat, !allowSL, allowSL, bidirSL, allowML,
					mvgc, compress, ps, tfp);
			} catch (IOException e) {
				ctx.getErrorProcessingSupport().reportError(RuntimeErrorSeverity.ERROR, e,
					"tasks.lookupbuilder.create_exc", new Object[] { file });
				return;
			}

			// create sorter
			ISerializer<Object> keySerializer = ColumnSerializerFactory.getSerializer(keyType);
			Comparator keyComparator;
			// Boolean keys use BooleanComparator and other types ComparableComparator; the same
			// comparator finds group boundaries in the scan, so grouping matches the sort order.
			if (keyType.isBoolean())
				keyComparator = BooleanComparator.INSTANCE;
			else
				keyComparator = ComparableComparator.INSTANCE;
			// KeyRecords are ordered by adjusted key, then by case-insensitive raw key, then by
			// additional-column data, which puts equal raw keys and equal data next to each other
			// for the scan.
			IObjectStore<KeyRecord> sorter = new SortingObjectStore<>(10000, 16, new KeyRecordComparator(keyComparator),
				new KeyRecordSerializer(keySerializer, inFormat.serializer()), ps, tfp);

			// read records
			logger.debug("tasks.lookupbuilder.reading");
			IRecord[] batch;
			while ((batch = qIn.getBatch()) != null) {
				for (IRecord rec : batch) {
					Object key = createKey(rec);
					// Null keys are counted and rejected, and they never reach the sorter.
					if (key == null) {
						cntNull++;
						reject(rec);
					} else {
						// The raw key is kept only for best-distance search; otherwise it is null,
						// strComp finds every pair equal, and all records of one adjusted key
						// count as one raw key.
						String rkey = allowML ? (String) key : null;
						key = builder.adjustKey(key);
						sorter.write(new KeyRecord(key, rkey, rec));
					}
				}
				// Counts every record in the batch, including the rejected ones.
				input.inc(batch.length);
			}
			// The input is closed before the scan, which works only on the sorted store.
			qIn.close();

			logCount(logger, cntNull, "nullkeys");

			// write the index
			boolean ok = false;
			try {
				long count = sorter.size();
				ProgressCounter progress = new ProgressCounter();
				progress.initProgressMonitoring(monitor, count);
				ProgressMonitorUtil.initProgressMonitoring(sorter, monitor, count);
				ProgressMonitorUtil.initProgressMonitoring(builder, monitor, count);
				logger.debug("tasks.lookupbuilder.sorting");
				// The loop below relies on read returning records in comparator order and null
				// after the last one.
				sorter.rewind();
				logger.debug("tasks.lookupbuilder.building");
				// last is the previous record, group holds the records already kept for the
				// current adjusted key, and addToGroup says whether last is still a candidate to
				// keep.
				KeyRecord last = null;
				List<KeyRecord> group = new ArrayList<>();
				boolean addToGroup = false;
				while (true) {
					KeyRecord kr = sorter.read();
					// A boundary occurs at the first record, at the end of input, or when the
					// adjusted key changes, and the pending records of the previous key are then
					// written.
					if (last == null || kr == null || keyComparator.compare(last.key, kr.key) != 0) {
						if (last != null) {
							int n = group.size();
							// One candidate and nothing collected gives a single-element entry
							// without touching group.
							if (n == 0 && addToGroup) {
								// single record for key
								builder.addEntry(last.key, new Object[] { last.rkey },
									new IRecord[] { convertRecord(last.rec) });
							} else {
								// Example with FIRST, where r1 and r2 share a raw key but differ
								// in data: at r2, r1 went into group and addToGroup was cleared,
								// so here n is 1 and the entry holds only r1.
								if (addToGroup) {
									group.add(last);
									n++;
								}
								// Under OMIT every record of a conflicting raw key was rejected,
								// so n can be 0, and then no entry is written for the key.
								if (n > 0) {
									Object[] keys = new Object[n];
									IRecord[] recs = new IRecord[n];
									for (int i = 0; i < n; i++) {
										KeyRecord krr = group.get(i);
										keys[i] = krr.rkey;
										recs[i] = convertRecord(krr.rec);
									}
									builder.addEntry(last.key, keys, recs);
									group.clear();
								}
							}
						}
						if (kr == null)
							break;
						// Each new adjusted key starts with its first record as a candidate.
						addToGroup = true;
					} else {
						// key duplicity - resolve
						if (strComp(last.rkey, kr.rkey) == 0) {
							// raw key duplicity - resolve
							if (compareData(last.rec, kr.rec) == 0) {
								// Equal data under the same raw key is counted but neither kept
								// again nor rejected, and last moves to the copy, which holds the
								// same data.
								cntDuplData++;
							} else if (dupl == DuplicityHandleType.FIRST) {
								// FIRST keeps the earliest record of the raw key once and rejects
								// each later one whose data differs.
								if (addToGroup) {
									group.add(last);
									addToGroup = false;
								}
								cntDuplKey++;
								reject(kr.rec);
							} else if (dupl == DuplicityHandleType.OMIT) {
								// OMIT rejects the earliest record once and then each later one,
								// so nothing of this raw key is kept.
								if (addToGroup) {
									cntDuplKey++;
									reject(last.rec);
									addToGroup = false;
								}
								cntDuplKey++;
								reject(kr.rec);
							} else {
								// ACCEPT keeps every record; the last one of the run is added at
								// the flush because addToGroup stays true.
								group.add(last);
							}
						} else {
							// A new raw key inside the same adjusted key: the previous record is
							// kept if it is still a candidate, and the new one becomes the candidate.
							if (addToGroup)
								group.add(last);
							addToGroup = true;
						}
					}
					last = kr;
					progress.inc();
				}
				// Pending rejects are flushed before the table is finished.
				qbRej.finish();
				progress.end();
				logCount(logger, builder.getNumRecs(), "records");
				logCount(logger, builder.getNumKeys(), "keys");
				logCount(logger, cntDuplKey, "duplkeys");
				logCount(logger, cntDuplData, "duplrecords");
				logger.debug("tasks.lookupbuilder.finishing");
				builder.appendMetadata(usrMeta);
				builder.finish();
				ok = true;
			} finally {
				// The sorter and builder are released even on failure; the temporary file is
				// copied only when ok is set, so a failed build is never copied to the resource.
				sorter.close();
				builder.dispose();
				if (ok && tfile != null) {
					// copy to the real resource
					FsUtil.copy(new FileInputStream(file), res.getOutputStream());
					tfile.release();
				}
				logger.debug("tasks.lookupbuilder.done");
			}
		}

		/**
		 * Map side: each record with a non-null key is written with the step id as partition key,
		 * the adjusted key as the grouping key and the raw key as the third argument when
		 * best-distance search is on.
		 */
		@Override
		protected void runMap() throws Exception {
			int ncols = inFormat.getColumns().length;
			Object[] partKey = new Object[] { getUniqueStepId() };
			Object[] mkey = new Object[1];
			Object[] rkey = new Object[1];
			// Row layout: slot 0 holds the raw key or null and slots 1..ncols the input columns,
			// so three input columns give a four-slot array; the same arrays are refilled for
			// every record.
			Object[] data = new Object[ncols + 1]; // KEY + in record content
			IRecord[] batch;
			while ((batch = qIn.getBatch()) != null) {
				for (IRecord rec : batch) {
					Object key = createKey(rec);
					if (key == null) {
						reject(rec);
					} else {
						mkey[0] = adjustKey(key);
						if (allowML) {
							rkey[0] = (String) key;
							write(partKey, mkey, rkey, convertRecord(key, rec, data));
						} else {
							write(partKey, mkey, null, convertRecord(null, rec, data));
						}
					}
				}
				input.inc(batch.length);
			}
			qIn.close();
			// Rejected records are flushed once all input is consumed.
			qbRej.finish();
		}

		/**
		 * Reduce side: each group holds the rows of one adjusted key (grp.getKey()[0]), duplicates
		 * among adjacent rows are resolved as in runStandard, and each non-empty group becomes one
		 * entry in a single temporary file.
		 */
		@Override
		protected void runReduce() throws Exception {
			IMRGroup grp = nextGroup();
			// No groups at all means no file is built or copied.
			if (grp == null)
				return;

			// prepare resources
			ITemporaryFileProvider tfp = fs.getTemporaryFileProvider();
			ITemporaryFile file = tfp.createTemporaryFile();
			StandaloneTableBuilder builder = new StandaloneTableBuilder(file.getFile(), keyType, outFormat, !allowSL,
				allowSL, bidirSL, allowML, mvgc, compress, ps, tfp);

			List<IRecord> recs = new ArrayList<>();
			List<String> rkeys = new ArrayList<>();

			// process
			do {
				recs.clear();
				rkeys.clear();
				String lastRKey = null;
				IRecord lastRec = null;
				// add says whether lastRec is still to be kept, as addToGroup does in runStandard.
				boolean add = true;
				for (Object[] data : grp) {
					// Slot 0 holds the raw key written by runMap, which is null unless
					// best-distance search is on.
					String rKey = (String) data[0];
					IRecord rec = convertRecord(inFormat, data);
					if (lastRec != null) {
						if (strComp(lastRKey, rKey) == 0) {
							// same key -- check duplicated data
							if (compareData(lastRec, rec) != 0) {
								// Example with FIRST and rows a, b, c of one raw key with
								// different data: at b, a is kept and add is cleared; b and c are
								// rejected, and the final check after the loop skips c.
								if (dupl == DuplicityHandleType.FIRST) {
									if (add) {
										rkeys.add(lastRKey);
										recs.add(convertRecord(lastRec));
										add = false;
									}
									reject(rec);
								} else if (dupl == DuplicityHandleType.OMIT) {
									// OMIT rejects lastRec once and then each differing row,
									// leaving add false, so the check after the loop keeps
									// nothing.
									if (add) {
										reject(lastRec);
										add = false;
									}
									reject(rec);
								} else {
									// ACCEPT keeps the previous row, and the final row is added
									// after the loop.
									rkeys.add(lastRKey);
									recs.add(convertRecord(lastRec));
								}
							}
						} else {
							// the previous was different key
							if (add) {
								// When the raw key changes, the previous row is kept if it was
								// still a candidate, and the new row becomes the candidate.
								rkeys.add(lastRKey);
								recs.add(convertRecord(lastRec));
							}
							add = true;
						}
					}
					lastRKey = rKey;
					lastRec = rec;
				}

				// add the last record
				if (add) {
					// The last row of the group is kept unless a FIRST or OMIT resolution cleared
					// add.
					rkeys.add(lastRKey);
					recs.add(convertRecord(lastRec));
				}

				// create entry in the builder
				int n = recs.size();
				// A group whose rows were all rejected adds no entry.
				if (n > 0)
					builder.addEntry(grp.getKey()[0], rkeys.toArray(new Object[n]), recs.toArray(new IRecord[n]));

				grp = nextGroup();
			} while (grp != null);

			qbRej.finish();
			builder.appendMetadata(usrMeta);
			builder.finish();
			builder.dispose();
			builder = null;

			// store the file
			IResource out = fs.getResource(new Path(fileName));
			// The copy happens after finish and dispose, once the temporary file is complete.
			FsUtil.copy(new FileInputStream(file.getFile()), out.getOutputStream());
			file.release();
		}

		private static IPair<byte[], SparkRecord> createBuilderRecord(byte[] buf, SparkRecord rec) {
			return new Pair<>(buf, rec);
		}

		/**
		 * Resolve duplicities.
		 * 
		 * @param recs
		 *            input records
		 * @param toBuild
		 *            records for building index
		 * @param toReject
		 *            records to reject
		 */
		protected void resolveDuplicities(Iterable<SparkRecord> recs, Collection<SparkRecord> toBuild,
			Collection<SparkRecord> toReject) {
			// Works on the records of one adjusted key: a new raw key, which can be detected only
			// with best-distance search, starts a kept record; a later record with different data
			// is kept under ACCEPT and rejected otherwise, and a record with equal data is
			// dropped.
			SparkRecord lastRec = null;
			String lastRKey = null;
			for (SparkRecord rec : recs) {

				String rKey = allowML ? (String) createKey(rec) : null;

				// Without allowML only the first record counts as a new key, so every record of
				// the group is compared as if it had the same raw key.
				boolean nextKey = (lastRec == null || (allowML && strComp(lastRKey, rKey) != 0));
				if (nextKey) {
					toBuild.add(rec);
					lastRec = rec;
					lastRKey = rKey;
				} else {
					// key duplicity - resolve
					if (compareData(lastRec, rec) != 0) {
						// Under ACCEPT the added record becomes the reference, so later records
						// are compared with it.
						if (dupl == DuplicityHandleType.ACCEPT) {
							/* otherwise just ignore even if there is a data duplicity */
							toBuild.add(rec);
							lastRec = rec;
						} else
							toReject.add(rec);
					}
				}
			}
			// Example with OMIT, records a and b with different data and no allowML: b goes to
			// toReject, then a, still lastRec, is added there and toBuild is emptied, so nothing
			// of the key is built.
			if (dupl == DuplicityHandleType.OMIT && !toReject.isEmpty()) {
				toReject.add(lastRec);
				toBuild.clear();
			}
		}

		/**
		 * Builds index.
		 * 
		 * @param iter
		 *            input record iterator
		 * @throws Exception
		 *             exception
		 */
		protected void sparkBuild(Iterator<IPair<Object, Iterable<SparkRecord>>> iter) throws Exception {
			// prepare resources
			ITemporaryFileProvider tfp = fs.getTemporaryFileProvider();
			ITemporaryFile file = tfp.createTemporaryFile();
			StandaloneTableBuilder builder = new StandaloneTableBuilder(file.getFile(), keyType, outFormat, !allowSL,
				allowSL, bidirSL, allowML, mvgc, compress, ps, tfp);

			List<IRecord> recs = new ArrayList<>();
			List<String> rkeys = new ArrayList<>();

			while (iter.hasNext()) {
				IPair<Object, Iterable<SparkRecord>> pair = iter.next();
				recs.clear();
				rkeys.clear();

				for (SparkRecord rec : pair._2()) {
					recs.add(convertRecord(rec));
					// Raw keys are collected only for best-distance search; otherwise rkeys stays
					// empty and toArray yields n nulls for addEntry.
					if (allowML) {
						rkeys.add((String) createKey(rec));
					}
				}

				// create entry in the builder
				int n = recs.size();
				// Pairs whose records were all rejected, such as the null-key group, add no entry.
				if (n > 0)
					builder.addEntry(pair._1(), rkeys.toArray(new Object[n]), recs.toArray(new IRecord[n]));
			}
			builder.appendMetadata(usrMeta);
			builder.finish();
			builder.dispose();
			builder = null;

			// store the file
			IResource out = fs.getResource(new Path(fileName));
			// Parent directories of the target are created before the copy.
			out.getParentResource().mkdirs();
			FsUtil.copy(new FileInputStream(file.getFile()), out.getOutputStream());
			file.release();
		}

		/** Logs the count. */
		private static void logCount(ILocLogger lg, int cnt, String id) {
			// Zero counts are not logged; the message id is built from the suffix, so "nullkeys"
			// gives "tasks.lookupbuilder.cnt_nullkeys".
			if (cnt > 0)
				lg.debug("tasks.lookupbuilder.cnt_" + id, new Object[] { cnt });
		}

		/**
		 * createKey reuses this array for the single-record argument, so it allocates nothing per
		 * call and calls on one instance must not overlap.
		 */
		private final IRecord[] recA = new IRecord[1];

		/**
		 * Creates an key for given records.
		 * 
		 * @param rec
		 *            record
		 * @return key
		 */
		protected Object createKey(IRecord rec) {
			recA[0] = rec;
			return keyExpr.evaluate(recA);
		}

		/**
		 * Adjust key with Matching value generator.
		 * 
		 * @param key
		 *            key
		 * @return adjusted key
		 */
		protected Object adjustKey(Object key) {
			if (mvg == null)
				return key;
			// Only string keys reach this line, since mvg is created only for string key types.
			return mvg.constructMatchingValue((String) key);
		}

		/**
		 * Rejects a record.
		 * 
		 * @param rec
		 *            record to reject
		 * @throws Exception
		 *             exception
		 */
		private void reject(IRecord rec) throws Exception {
			qbRej.submitRecord(rec);
		}

		/**
		 * Converts input record into output record.
		 * 
		 * @param rec
		 *            input record
		 * @return out record
		 */
		private IRecord convertRecord(IRecord rec) {
			// The output record holds only the additional columns, each one evaluated on the input
			// record; the key is not part of it.
			IRecord out = outFormat.createNewRecord();
			IRecord[] recA = new IRecord[] { rec };
			for (int j = 0; j < exprs.length; j++)
				bindings[j].set(out, exprs[j].evaluate(recA));
			return out;
		}

		/**
		 * Compares data of two records.
		 * 
		 * @param r1
		 *            record 1
		 * @param r2
		 *            record 2
		 * @return <0 if rec1 < rec2, =0 if rec1=rec2, >0 if rec1>rec2
		 */
		@SuppressWarnings("unchecked")
		private int compareData(IRecord r1, IRecord r2) {
			// The additional-column expressions are evaluated on both records in column order and
			// the first difference decides; for example, null against "x" returns 1.
			IRecord[] r1A = new IRecord[] { r1 };
			IRecord[] r2A = new IRecord[] { r2 };
			for (int i = 0; i < exprs.length; i++) {
				Object v1 = exprs[i].evaluate(r1A);
				Object v2 = exprs[i].evaluate(r2A);
				// The same reference, including two nulls, counts as equal without calling the
				// comparator.
				if (v1 != v2) {
					if (v1 == null || v2 == null)
						return v1 == null ? 1 : -1; // nulls last
					int c = comparators[i].compare(v1, v2);
					if (c != 0)
						return c;
				}
			}
			return 0;
		}

		/**
		 * Compares data of two records.
		 * 
		 * @param r1
		 *            map-reduce data 1
		 * @param r2
		 *            map-reduce data 2
		 * @return <0 if rec1 < rec2, =0 if rec1=rec2, >0 if rec1>rec2
		 */
		@SuppressWarnings("unchecked")
		private int compareData(Object[] r1, Object[] r2) {
			for (int i = 1; i <= exprs.length; i++) {
				Object v1 = r1[i];
				Object v2 = r2[i];
				if (v1 != v2) {
					if (v1 == null || v2 == null)
						return v1 == null ? 1 : -1; // nulls last
					int c = comparators[i - 1].compare(v1, v2);
					if (c != 0)
						return c;
				}
			}
			return 0;
		}

		/**
		 * Initializes format (including bindings) for the step.
		 * 
		 * @param cols
		 *            columns
		 * @param bindings
		 *            bindings (to fill)
		 * @param exprs
		 *            expressions (to fill)
		 * @param comparators
		 *            comparators (to fill)
		 * @param ctx
		 *            context
		 * @return record format
		 */
		private LookupRecordFormat initFormatAndBindings(ColumnExprDef[] cols, Binding[] bindings,
			IExpression.IExpressionInstance[] exprs, Comparator<Object>[] comparators, IProcessContext ctx) {
			LookupRecordFormat srf = new LookupRecordFormat();
			for (int i = 0; i < cols.length; i++) {
				// Each column is compiled with Literal.EMPTY_STRING as the fallback, and its type
				// sets both the column type and the comparator used by compareData.
				IExpression exp = cols[i].compile(Literal.EMPTY_STRING);
				srf.addColumn(new ColumnInfo(exp.getType(), cols[i].getName(), AccessMode.RW));
				@SuppressWarnings("unchecked")
				Comparator<Object> comp = ComparatorFactory.getComparator(exp.getType()
					.getTypeClass());
				comparators[i] = comp;
				exprs[i] = exp.createInstance(ctx);
			}
			// The format is locked before any binding is created, once the column set is complete.
			srf.lock();
			for (int i = 0; i < cols.length; i++) {
				bindings[i] = srf.createBinding(cols[i].getName(), AccessMode.WRITE);
			}
			return srf;
		}

		/**
		 * String comparison, case insensitive.
		 * 
		 * @param o1
		 *            string 1
		 * @param o2
		 *            string 2
		 * @return comparison value
		 */
		private static int strComp(String o1, String o2) {
			// Null sorts before any string and two nulls are equal; otherwise case is ignored, so
			// "Smith" and "SMITH" give 0.
			if (o1 == null)
				return o2 == null ? 0 : -1;
			if (o2 == null)
				return 1;
			return o1.compareToIgnoreCase(o2);
		}

		// >>>>>>>>>>>>>>>>>>>> MR stuff <<<<<<<<<<<<<<<<<<<<

		/**
		 * Converts record into a map-reduce data.
		 * 
		 * @param srKey
		 *            original key
		 * @param rec
		 *            record
		 * @param data
		 *            a storage
		 * @return converted data
		 */
		private static Object[] convertRecord(Object srKey, IRecord rec, Object[] data) {
			// Builds the map-side row: slot 0 is the raw key and slot i holds input column i-1.
			data[0] = srKey;
			for (int i = 1; i < data.length; i++)
				data[i] = rec.internalGet(i - 1);
			return data;
		}

		/**
		 * Converts map-reduce data to output record.
		 * 
		 * @param fmt
		 *            format
		 * @param data
		 *            map-reduce data (key header + data fields)
		 * @return record
		 */
		private static IRecord convertRecord(IRecordFormat fmt, Object[] data) {
			// Reverses the map-side layout: slot 0 is skipped and slot i goes to column i-1.
			IRecord out = fmt.createNewRecord();
			for (int i = 1; i < data.length; i++)
				out.internalSet(i - 1, data[i]);
			return out;
		}

		/**
		 * A key used during the build processing.
		 */
		private static class KeyRecord {

			/** Key. */
			private final Object key;

			/** Raw key. */
			private final String rkey;

			/** The original record. */
			private final IRecord rec;

			private KeyRecord(Object key, String rkey, IRecord rec) {
				super();
				this.key = key;
				this.rkey = rkey;
				this.rec = rec;
			}
		}

		/**
		 * Serializer for {@link KeyRecord}.
		 */
		private static class KeyRecordSerializer implements ISerializer<KeyRecord> {

			/** Key serializer. */
			private final ISerializer<Object> keySerializer;

			/** Record serializer. */
			private final ISerializer<IRecord> recSerializer;

			private KeyRecordSerializer(ISerializer<Object> keySerializer, ISerializer<IRecord> recSerializer) {
				super();
				this.keySerializer = keySerializer;
				this.recSerializer = recSerializer;
			}

			@Override
			public void serialize(KeyRecord kr, OutputStream output) throws IOException {
				// Fields are written as key, raw key, record, and deserialize must read them back
				// in the same order.
				keySerializer.serialize(kr.key, output);
				Serialize.serializePrefixString(kr.rkey, output);
				recSerializer.serialize(kr.rec, output);
			}

			@Override
			public KeyRecord deserialize(InputStream input) throws IOException {
				Object key = keySerializer.deserialize(input);
				String rkey = Serialize.deserializePrefixString(input);
				IRecord rec = recSerializer.deserialize(input);
				return new KeyRecord(key, rkey, rec);
			}
		}

		/**
		 * Compares {@link KeyRecord}'s key+record.
		 */
		private class KeyRecordComparator implements Comparator<KeyRecord> {

			/** Key comparator. */
			private final Comparator<Object> keyComparator;

			/**
			 * An inner class rather than a static one, because comparing data needs the enclosing
			 * instance's column expressions through compareData.
			 */
			private KeyRecordComparator(Comparator<Object> keyComparator) {
				super();
				this.keyComparator = keyComparator;
			}

			/**
			 * Keys are compared first, then raw keys case-insensitively, then data, so records
			 * with equal adjusted keys form one contiguous run with equal raw keys grouped
			 * together.
			 */
			@Override
			public int compare(KeyRecord kr1, KeyRecord kr2) {
				// key
				int c = keyComparator.compare(kr1.key, kr2.key);
				if (c == 0) {
					// raw key
					c = strComp(kr1.rkey, kr2.rkey);
					if (c == 0) {
						// data
						c = compareData(kr1.rec, kr2.rec);
					}
				}
				return c;
			}
		}

	}

	// ////////////////////////////////////////
	// Spark Driver //
	// ////////////////////////////////////////

	/**
	 * Spark driver for building the lookup file.
	 */
	private static class LookupBuilderSparkDriver extends SparkDriverBase {

		/** Configuration. */
		private final LookupBuilder cfg;

		/** Algorithm context. */
		private final IAlgorithmContext ac;

		protected LookupBuilderSparkDriver(LookupBuilder cfg, IAlgorithmContext ac) {
			this.cfg = cfg;
			this.ac = ac;
		}

		@Override
		public void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {

			// Rejected records are produced only when an output connection exists.
			boolean rr = outs.length > 0;

			// Records are keyed by adjusted key, grouped, sorted by key, and each group is split
			// into records to build and records to reject.
			IRdd<IPair<Object, IPair<Iterable<SparkRecord>, Iterable<SparkRecord>>>> rdd = inps[0].getRdd()
				.mapToKeyPair(getKeyFunction(ctx)).groupByKey().sortByKey(null).map(getAcceptRejectFunction(ctx));

			if (rr) {
				// The split RDD feeds both the reject output and the build, so it is cached rather
				// than computed twice.
				rdd = rdd.cache();
				outs[0].setRdd(getRejectRecords(rdd));
			}

			IRdd<IPair<Object, Iterable<SparkRecord>>> buildRdd = getBuildRecords(rdd);

			// This instance, created on the driver, performs the build itself.
			TheInstance rtm = new TheInstance(cfg, null, null, ac);

			// For a stream, each micro-batch runs processBuild, which writes to fileName again;
			// otherwise a single build runs over the whole RDD.
			if (buildRdd.isStream())
				buildRdd.toStream().foreachRdd(r -> processBuild(r, rtm));
			else
				processBuild(buildRdd.toRdd(), rtm);
		}

		/**
		 * Invoke build for given RDD.
		 * 
		 * @param rdd
		 *            RDD
		 * @param rtm
		 *            instance
		 */
		private void processBuild(IRddB<IPair<Object, Iterable<SparkRecord>>> rdd, TheInstance rtm) {
			try {
				// Checked exceptions from the build are rethrown as unchecked, as required by the
				// foreachRdd lambda.
				rtm.sparkBuild(rdd.toLocalIterator());
			} catch (Exception e) {
				throw new RuntimeException("Cannot create lookup file", e);
			}
		}

		/**
		 * {@code IRddFunction} that returns key for given record.
		 */
		private static IRddFunction<SparkRecord, Object> getKeyFunction(ISparkStepRuntimeContext ctx) {
			return new FunctionCtxWrap<SparkRecord, Object, TheInstance>(ctx) {

				@Override
				protected Object call(SparkRecord arg, TheInstance rtm) throws Exception {
					// Records whose raw keys give the same matching value fall into one group.
					return rtm.adjustKey(rtm.createKey(arg));
				}
			};
		}

		/**
		 * {@code IRddFunction2} that separates records into two categories: ones that should be accepted {@code (key,
		 * (list-of-records-eligible-for-persist, iterator-of-rejected-records))}.
		 */
		private static IRddFunction2<Object, Iterable<SparkRecord>, IPair<Object, IPair<Iterable<SparkRecord>, Iterable<SparkRecord>>>> getAcceptRejectFunction(
			ISparkStepRuntimeContext ctx) {
			return new Function2CtxWrap<Object, Iterable<SparkRecord>, IPair<Object, IPair<Iterable<SparkRecord>, Iterable<SparkRecord>>>, TheInstance>(
				ctx) {

				@Override
				protected IPair<Object, IPair<Iterable<SparkRecord>, Iterable<SparkRecord>>> call(Object v1,
					Iterable<SparkRecord> v2, TheInstance rtm) throws Exception {
					// A null key sends the whole group to the reject side, and nothing of it is
					// built.
					if (v1 == null) {
						return new Pair<>(v1, new Pair<>(Collections.<SparkRecord> emptyList(), v2));
					}
					Collection<SparkRecord> toBuild = new ArrayList<>();
					Collection<SparkRecord> toReject = new ArrayList<>();
					rtm.resolveDuplicities(v2, toBuild, toReject);
					return new Pair<>(v1, new Pair<Iterable<SparkRecord>, Iterable<SparkRecord>>(toBuild, toReject));
				}
			};
		}

		/**
		 * Returns {@code RDD} of rejected records.
		 */
		private static IRdd<SparkRecord> getRejectRecords(
			IRdd<IPair<Object, IPair<Iterable<SparkRecord>, Iterable<SparkRecord>>>> rdd) {
			return rdd.flatMap(new IRddFunction<IPair<Object, IPair<Iterable<SparkRecord>, Iterable<SparkRecord>>>, Iterator<SparkRecord>>() {

				@Override
				public Iterator<SparkRecord> call(IPair<Object, IPair<Iterable<SparkRecord>, Iterable<SparkRecord>>> arg)
					throws Exception {
					// Flattens the reject lists of all groups into one RDD of records.
					return arg._2()._2().iterator();
				}
			});
		}

		/**
		 * Returns {@code RDD} of record eligible for persisting.
		 */
		private static IRdd<IPair<Object, Iterable<SparkRecord>>> getBuildRecords(
			IRdd<IPair<Object, IPair<Iterable<SparkRecord>, Iterable<SparkRecord>>>> rdd) {
			return rdd.map(new IRddFunction<IPair<Object, IPair<Iterable<SparkRecord>, Iterable<SparkRecord>>>, IPair<Object, Iterable<SparkRecord>>>() {

				@Override
				public IPair<Object, Iterable<SparkRecord>> call(
					IPair<Object, IPair<Iterable<SparkRecord>, Iterable<SparkRecord>>> arg) throws Exception {
					// Drops the reject lists and keeps each adjusted key with the records to
					// build.
					return new Pair<>(arg._1(), arg._2()._1());
				}
			});
		}

	}

}
