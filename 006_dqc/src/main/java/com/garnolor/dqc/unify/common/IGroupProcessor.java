/*
 * Accepts one incremental record together with its array of grouping info.
 */
package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.tasks.identify.common.IIncrementalRecord;

public interface IGroupProcessor {
	void submitRecord(IIncrementalRecord record, GroupingInfo[] gis) throws Exception;
}
