/*
 * Operation processor with progress monitoring. It also takes a receiver processor and a
 * processing mode, and adds record merging, output-attribute reset, a maximum-used-id lookup,
 * expanded-record and key population, and `close`.
 */
package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.model.elements.data.IRecord;

public interface IOperationRuntime extends IOperationProcessor, IProgresMonitorSupport {

	void setReceiver(IOperationProcessor receiver);

	void setProcessingMode(ProcessingMode mode);

	void mergeRecord(IRecord rec1, IRecord rec2);

	void resetOutputAttributes(IRecord rec);

	long getMaxUsedId(IRecord rec) throws Exception;

	void processExpandedRecord(OperationRecordProvider.OperationRecord or) throws Exception;

	void populateKeys(OperationRecordProvider.OperationRecord or) throws Exception;

	void close() throws Exception;
}
