/*
 * Contract for a named async writer destination: the record format it expects and the receiver
 * that takes its records.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;

public interface IAsyncEndPoint {
	IRecordFormat getRecordFormat();
	IRecordReceiver getReceiver();
}
