package com.garnolor.dqc.tasks.hadoop.io.hbase.runtime;

import com.garnolor.dqc.tasks.common.scoring.Scorer;

/**
 * Adds to IHBaseStep the scorer that filter steps apply to records.
 */
public interface IHBaseFilterStepConfig extends IHBaseStep {
	/**
	 * Returns the scorer used for scoring input records.
	 * @return the scorer
	 */
	Scorer getScorer();
}
