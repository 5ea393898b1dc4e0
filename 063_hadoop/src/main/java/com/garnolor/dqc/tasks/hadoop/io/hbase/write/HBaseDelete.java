/*
 * Filter step that deletes HBase rows by each incoming record's row key and scores every record
 * with one of three outcomes. createFilter builds a step whose per-thread filters each own a
 * processor with its own HBase client. A filter opens its processor when it is constructed, starts
 * it on the first record, and passes every record to processRec. A key the client rejects is
 * scored as a null key; otherwise the delete result selects deleted or not found.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.write;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseClient;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseClientConfig;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseDataInfo;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseFilterStepConfigBase;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseRecordFormat;
import com.garnolor.dqc.tasks.hadoop.io.hbase.IBindingPairInstance;
import com.garnolor.dqc.tasks.hadoop.io.hbase.IHBaseRecordFormat;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.HBaseFilterStepFilterBase;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.HBaseProcessorBase;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.IHBaseFilterProcessor;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.IHBaseFilterStepFilter;

import java.io.IOException;

/**
 * Deletes records from HBase table.
 */
@Algorithm(
		largeIcon = "icons/HBaseDelete.large.png",
		smallIcon = "icons/HBaseDelete.small.png",
		category = @AlgorithmCategory("category.transform")
)
@DisplayName("label.HBaseDelete")
public class HBaseDelete extends HBaseFilterStepConfigBase {
	/**
	 * The flags are distinct bits (1, 2 and 4), so each outcome maps to its own score explanation.
	 */
	private static final int FLAG_NULL_KEY = 1;
	private static final int FLAG_NOT_FOUND = 2;
	private static final int FLAG_DELETED = 4;
	public static final ScoreExplanation SE_NULL_KEY = new ScoreExplanation("HBD_NULL_KEY", FLAG_NULL_KEY);
	public static final ScoreExplanation SE_NOT_FOUND = new ScoreExplanation("HBD_NOT_FOUND", FLAG_NOT_FOUND);
	public static final ScoreExplanation SE_FOUND = new ScoreExplanation("HBD_DELETED", FLAG_DELETED);

	/**
	 * One scorer per step configuration; each per-thread filter creates its own ScorerInstance
	 * from it.
	 */
	private final Scorer scorer = new Scorer(getClass());

	public HBaseDelete() {
		super("Fohjof0Pvuqvu");
		// Uses the reading-side format parameters, which createConfig hands to the client as its
		// default format.
		dataFormatParameters = DataFormatParameters.createDefaultReadingDFP();
	}

	@Override
	@PropertyCategory(value = "propertyCategory.parameters", priority = 15)
	@DisplayPriority(priority = 40)
	public Scorer getScorer() {
		return scorer;
	}

	@Override
	public IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		// Each call builds a new filter step bound to this configuration and to the algorithm's
		// process context.
		return new HBaseDeleteFilterStep(this, context.getProcessContext());
	}

	private static class HBaseDeleteFilterStep extends HBaseFilterStepBase<HBaseDelete> {
		public HBaseDeleteFilterStep(HBaseDelete cfg, IProcessContext ctx) {
			super(cfg, ctx);
		}

		@Override
		public IHBaseFilterStepFilter createPerThreadFilter() {
			return new HBaseDeleteInstance(cfg, ctx);
		}
	}

	private static class HBaseDeleteInstance extends HBaseFilterStepFilterBase<HBaseDelete, HBaseDeleteProcessor> {
		public HBaseDeleteInstance(HBaseDelete cfg, IProcessContext ctx) {
			super(cfg, ctx);
			// Opens the HBase client right away; starting it waits until the first filterRow call.
			open();
		}

		@Override
		protected HBaseDeleteProcessor createProcessor() {
			return new HBaseDeleteProcessor(cfg, ctx);
		}
	}

	private static class HBaseDeleteProcessor extends HBaseProcessorBase<HBaseDelete> implements IHBaseFilterProcessor {

		public HBaseDeleteProcessor(HBaseDelete cfg, IProcessContext ctx) {
			super(cfg, ctx);
		}

		@Override
		protected HBaseClient createHBaseClient(HBaseClientConfig config) {
			return new HBaseClient(config, hFormat);
		}

		@Override
		protected IHBaseRecordFormat createHBaseFormat() {
			IRecordFormat fmt = cfg.getRecordFormat();
			// The HBase format describes only the row key, typed like the record format's row key
			// column, because a delete needs no other columns.
			HBaseRecordFormat hFmt = new HBaseRecordFormat(new HBaseDataInfo(fmt.getColumnByName(cfg.getRowKey()).getType()));
			hFmt.lock();
			return hFmt;
		}

		@Override
		protected IBindingPairInstance[] createBindings() {
			// Empty, because a delete reads or writes no value columns.
			return new IBindingPairInstance[0];
		}

		@Override
		public void processRec(IRecord rec, ScorerInstance si) throws IOException {
			Object rowKey = rowKeyBinding.get(rec);
			// Example: a key the client rejects scores 1 and no delete is attempted. A valid key
			// scores 4 when delete returns true and 2 when it returns false.
			if (!hbase.isValidKey(rowKey)) {
				si.score(rec, FLAG_NULL_KEY);
			} else {
				if (hbase.delete(rowKey)) {
					si.score(rec, FLAG_DELETED);
				} else {
					si.score(rec, FLAG_NOT_FOUND);
				}
			}
		}
	}
}
