/*
 * Callback that receives both the previous and the new record format.
 */
package com.garnolor.dqc.model.elements.data;

public interface IRecordFormatListener {

	public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat);
}
