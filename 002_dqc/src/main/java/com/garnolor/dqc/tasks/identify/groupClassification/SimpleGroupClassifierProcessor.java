package com.garnolor.dqc.tasks.identify.groupClassification;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.grouping.KeyGrouper;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IBatchProcessor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherFactory;

import java.io.IOException;
import java.util.Locale;

/**
 * The SimpleGroupClassifierProcessor processes a batch, writes records to disk and assigns role to a group of records.
 * Records are either grouped by group id using a key grouper, or, when they are already grouped,
 * only split into groups as they come.
 */
public class SimpleGroupClassifierProcessor implements IBatchProcessor
{
	private final ITemporaryFileProvider tfp;

	private final IPerformanceSettings ps;

	private final ColumnSetRuntime[] columnSets;

	private final IExpression.IExpressionInstance bGroupId;

	private final StringBinding bRole;

	/**
	 * Record serializer.
	 */
	private final ISerializer recordSerializer;

	private final IProgressMonitor monitor;

	private final IncrementalNumCounter input;

	private final IncrementalNumCounter nokey;
	/**
	 * Group processor.
	 */
	private final IProcessor proc;

	/**
	 * Any other records.
	 */
	private final IProcessor procNk;

	/**
	 * Stores group records.
	 */
	private final IObjectStore cache;

	/**
	 * Downstream data receiver.
	 */
	private final IRecordReceiver receiver;

	// runtime state
	/**
	 * Last processed group id.
	 */
	private String lastGroupId;

	/**
	 * Number of records in current group.
	 */
	private int counter;

	/**
	 * Only for records that are already sorted and grouped by group id column
	 * no grouping is needed, and only the groups have to found.
	 */
	private class NoGroupingProcessor implements IProcessor
	{
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void processRecord(IRecord record, String groupId) throws Exception
		{
			processGroupedRecord(record, groupId);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void finishBatch() throws Exception {
			exportGroup();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void reset() {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void close() {
		}
	}


	/**
	 * For records where group id is not sorted grouping has to be performed for which the KeyGrouper will be used.
	 */
	private class GroupingProcessor implements IProcessor
	{
		/**
		 * Key grouper.
		 */
		private final IKeyGrouper grouper;

		/**
		 * Create the key grouper.
		 */
		private GroupingProcessor()
		{
			// The grouper sorts by string key using natural ordering, and it may spill to
			// temporary files under the performance settings.
			this.grouper = KeyGrouper.createKeyGrouper(
				ComparableComparator.INSTANCE,
				null, Serialize.STRING,
				null, recordSerializer,
				ps,
				tfp);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void processRecord(IRecord record, String groupId) throws IOException {
			// No records are emitted here. Everything is buffered until finishBatch.
			grouper.write(groupId, null, record);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void finishBatch() throws Exception
		{
			// Progress is tracked against the grouper while the stored records are read back.
			ProgressMonitorUtil.initProgressMonitoring(grouper, monitor, 0L);
			grouper.rewind();
			// Each one-element array receives the key, or the unused value, that read produces for
			// the current record.
			final Object[] keyA = new Object[1];
			final Object[] dummyA = new Object[1];
			IRecord rec;
			// Records come back ordered by group id, so the shared sequential grouping in
			// processGroupedRecord is enough to cut the groups.
			while ((rec = (IRecord) grouper.read(keyA, dummyA)) != null) {
				processGroupedRecord(rec, (String) keyA[0]);
			}
			// grouper is not closed and can be reused by calling rewind
			exportGroup();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void reset() throws IOException {
			grouper.reset();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void close() throws IOException {
			grouper.close();
		}
	}

	/**
	 * Used for non group rows.
	 */
	private class NoKeyProcessor implements IProcessor
	{

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void processRecord(IRecord record, String groupId) throws Exception {
			// Records without a key are passed on immediately with role "C", without being
			// buffered or grouped.
			bRole.setString(record, "C");
			receiver.submitRecord(record);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void finishBatch() {
			// nothing to do - no events are fired no finish is needed
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void reset() {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void close() {
		}

	}

	/**
	 * Common interface for key group processing.
	 */
	private interface IProcessor
	{
		/**
		 * Process single record with the given key.
		 * @param record given record
		 * @param key given group key
		 * @throws Exception when error occurs
		 */
		void processRecord(IRecord record, String key) throws Exception;

		/**
		 * Finish batch work: purge caches etc.
		 * @throws Exception when error occurs
		 */
		void finishBatch() throws Exception;

		/**
		 * Go back to initial state of the batch.
		 * @throws IOException on I/O error
		 */
		void reset() throws IOException;

		/**
		 * Destroy structures.
		 * @throws IOException on I/O error
		 */
		void close() throws IOException;
	}

	/**
	 * Create processor for the given task configuration.
	 * @param cfg grouper configuration
	 * @param fmt record format
	 * @param receiver given record receiver
	 * @param pc process context
	 * @param ps performance settings
	 * @param monitoring counter group
	 */
	public SimpleGroupClassifierProcessor(final SimpleGroupClassifierConfig cfg,
										  final IRecordFormat fmt,
										  final IRecordReceiver receiver,
										  final IProcessContext pc,
										  final IPerformanceSettings ps,
										  final CounterGroup monitoring)
	{
		this.receiver = receiver;
		this.tfp = pc.getFileSystem().getTemporaryFileProvider();
		this.ps = ps;
		this.recordSerializer = fmt.serializer();

		final ColumnSet[] css = cfg.getColumnSets();
		this.columnSets = new ColumnSetRuntime[css.length];
		final Locale dl = LocaleUtil.getLocale(cfg.getDefaultLocale());
		final MatcherFactory mf = cfg.matcherFactory();
		for (int i = 0; i < css.length; i++) {
			this.columnSets[i] = css[i].createRuntime(fmt, mf, dl, pc);
		}

		// A missing group id column compiles to the empty-string literal.
		this.bGroupId = ExpressionWrapper.safeCompile(cfg.getGroupIdColumn(), Literal.EMPTY_STRING).createInstance(pc);
		this.bRole = fmt.createStringBinding(cfg.getRoleColumn(), AccessMode.WRITE);

		this.monitor = ProgressMonitorUtil.createStdMonitor(monitoring);
		this.input = monitoring.createIncNumCounter("input", BaseCounter.Unit.RECORD);
		this.nokey = monitoring.createIncNumCounter("nokey", BaseCounter.Unit.RECORD);
		if (cfg.isAlreadyGrouped()) {
			this.proc = new NoGroupingProcessor();
		} else {
			this.proc = new GroupingProcessor();
		}
		this.procNk = new NoKeyProcessor();
		// Group records are buffered in this object store. The number is passed to ObjectStore,
		// presumably as an in-memory limit before records are written to temporary files.
		this.cache = new ObjectStore(10000, recordSerializer, tfp);
	}

	/** {@inheritDoc} */
	@Override
	public void startBatch() throws Exception {
		// The per-batch group state is cleared so that a leftover count cannot export a stale
		// group.
		this.counter = 0;
		this.lastGroupId = null;
	}

	/** {@inheritDoc} */
	@Override
	public void processRecord(IRecord record) throws Exception
	{
		final String key = getGroupKey(record);
		// A null key goes to the no-key path and is counted as "nokey". A non-null key, including
		// an empty string, is treated as a group id.
		if (key == null) {
			this.procNk.processRecord(record, null);
			this.nokey.inc(1L);
		} else {
			this.proc.processRecord(record, key);
		}

		this.input.inc(1L);
	}

	/** {@inheritDoc} */
	@Override
	public void finishBatch() throws Exception
	{
		// Keyless records are already downstream, so this call is a no-op. The keyed groups are
		// flushed next, and only after that is the receiver finished.
		this.procNk.finishBatch();
		this.proc.finishBatch();
		this.receiver.finish();
	}

	/** {@inheritDoc} */
	@Override
	public void reset() throws Exception {
		// The processors and the cache are rewound to the batch start, while their structures stay
		// allocated for reuse.
		this.proc.reset();
		this.procNk.reset();
		this.cache.reset();
	}

	/** {@inheritDoc} */
	@Override
	public void dispose() throws Exception {
		// File-backed structures are released here. The processor must not be used after dispose.
		this.proc.close();
		this.procNk.close();
		this.cache.close();
	}

	/**
	 * Retrieves the GroupId field value
	 * @param record given group id record
	 * @return returns the group id
	 */
	public String getGroupKey(IRecord record)
	{
		return (String) this.bGroupId.evaluate(new IRecord[]{record});
	}

	/**
	 * Process single record with group key being present. When a group is finished it is exported.
	 * @param record given record
	 * @param groupId given group id
	 * @throws Exception when error occurs
	 */
	private void processGroupedRecord(IRecord record, String groupId) throws Exception {
		// A null group id always closes the current group, so two consecutive null ids never share
		// a group. Otherwise a group ends only when the id differs from the previous one, which is
		// why input has to arrive sorted or pass through the grouper first.
		if (groupId == null || !groupId.equals(lastGroupId)) {
			// The previous group is exported before its id is replaced, because exportGroup reads
			// the cache and the column set state built for that group.
			exportGroup();
			this.lastGroupId = groupId;
		}

		this.cache.write(record);
		for (int i = 0; i < this.columnSets.length; i++) {
			this.columnSets[i].processRecord(record);
		}
		this.counter++;
	}

	/**
	 * Exports buffered group.
	 * @throws Exception when error occurs
	 */
	private void exportGroup() throws Exception {
		// This guards the first record of a batch and a batch with no keyed records, so nothing is
		// emitted for an empty group.
		if (this.counter == 0) {
			return;
		}

		ColumnSetRuntime csr = null;
		// find the first valid
		for (int i = 0; i < this.columnSets.length; i++) {
			if (this.columnSets[i].isValid()) {
				csr = this.columnSets[i];
				break;
			}
		}

		// master vs consolidation
		final String role;
		// When no column set is valid, every record in the group gets role "C", the same role that
		// records without a key receive.
		if (csr == null) {
			role = "C";
		} else {
			// two pass evaluation
			if (csr.isTwoPhase()) {
				this.cache.rewind();
				IRecord rec;
				while ((rec = (IRecord) this.cache.read()) != null) {
					csr.accountRecord(rec);
				}
			}
			role = csr.getGroupRole();
		}

		this.cache.rewind();
		IRecord rec;
		while ((rec = (IRecord) cache.read()) != null) {
			// and now set the role
			bRole.setString(rec, role);
			this.receiver.submitRecord(rec);
		}

		// The cache and the column sets are cleared so that the next group starts empty. counter
		// is reset last so that exportGroup returns early until new records arrive.
		this.cache.reset();
		for (int i = 0; i < this.columnSets.length; i++) {
			this.columnSets[i].reset();
		}
		this.counter = 0;
	}
}
