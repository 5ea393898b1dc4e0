package com.garnolor.dqc.tasks.hadoop.io.hbase.runtime;

/**
 * Marks processors that write records; they need nothing beyond the base lifecycle.
 */
public interface IHBaseOutputProcessor extends IHBaseProcessor {
	// no additional methods
}
