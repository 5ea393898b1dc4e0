package com.garnolor.dqc.tasks.io.json.stream;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;

@DisplayExpression("${name}")
public class RootJsonStreamConfig extends JsonStreamConfig {
	public static final RootJsonStreamConfig[] NO_STREAMS = new RootJsonStreamConfig[0];
	public static final ScoreExplanation SE_NOT_FOUND = JsonStreamConstants.SE_NOT_FOUND;
	public static final ScoreExplanation SE_MULTIPLE = JsonStreamConstants.SE_MULTIPLE;
	public RootJsonStreamConfig() {
		super();
		setMinOneRecord(true);
	}

	@Override
	public RootJsonStream createRuntime(JSONPath parent, IProcessContext pc, EndPointMapping[] epm) {
		return new RootJsonStream(parent, pc, epm, this);
	}

	/**
	 * Root stream that counts completed records so that the max-one and min-one rules can be
	 * applied once the whole input is seen.
	 */
	public class RootJsonStream extends JsonStreamConfig.JsonStream {

		private long recordsCount = 0;

		public RootJsonStream(JSONPath parent, IProcessContext pc, EndPointMapping[] epm, JsonStreamConfig jsonStreamConfig) {
			super(parent, pc, epm, jsonStreamConfig);
		}

		@Override
		protected void createNewRecord(IRecord[] parentRecords) {
			// Clears only the non-final cache state before a new record starts, so data from the
			// previous record does not leak into it.
			clearCaches(false);
			super.createNewRecord(parentRecords);
		}

		@Override
		protected void postProcess(IRecord[] parentRecords, boolean parentError) throws Exception {
			// A root stream has no parent, so at most one cached parent record may exist here.
			AssertUtil.assertTrue(cachedRecords.size() < 2, "Root dataStream cannot have more than 1 parent record");

			//only one record
			super.postProcess(parentRecords, parentError);
			// Full cache clear after writing; the next record must start from an empty state.
			clearCaches(true);
		}


		@Override
		protected void recordCompleted(IRecord[] parentRecords) throws Exception {
			// The count drives the max-one decision: 1 waits, 2 reports the error once, 3 and more
			// only discard.
			recordsCount++;
			if (!RootJsonStreamConfig.this.isMaxOneRecord()) {
				//any number of records
				// -> write immediately
				postProcess(parentRecords, false);
			} else if (recordsCount == 1) {
				//not yet bound to one record only
				// -> do nothing, wait for second record
			} else if (recordsCount == 2) {
				//second record
				// -> postProcess in error
				postProcess(parentRecords, true);
			} else {
				//more than two records
				// -> only clear caches
				clearCaches(true);
			}
		}

		/**
		 * End-of-stream hook; it resets the count so the same runtime can process the next input
		 * from zero.
		 */
		public void postProcess(IRecord[] parentRecords) throws Exception {
			//called at the end of stream processing
			if (!RootJsonStreamConfig.this.isMaxOneRecord()) {
				//any number of records
				if (RootJsonStreamConfig.this.isMinOneRecord() && recordsCount == 0) {
					//there should be at least one record but none was given
					// -> postProcess as empty record
					postProcess(parentRecords, false);
				} else {
					//all records were postProcessed in recordCompleted
					// -> only clear caches
					clearCaches(true);
				}
			} else {
				//exactly one record
				if (recordsCount == 0) {
					//no record was given
					// -> postProcess empty record
					postProcess(parentRecords, false);
				} else if (recordsCount == 1) {
					//one record given
					// -> postProcess record
					postProcess(parentRecords, false);
				} else {
					//more than one record given
					// -> error already reported; only clear caches
					clearCaches(true);
				}
			}
			// Reset so a following stream run starts counting from zero.
			recordsCount = 0;
		}
	}
}
