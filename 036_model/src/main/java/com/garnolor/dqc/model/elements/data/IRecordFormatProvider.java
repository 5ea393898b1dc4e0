/*
 * Supplies a record format and lets IRecordFormatListener instances be added or removed.
 */
package com.garnolor.dqc.model.elements.data;

public interface IRecordFormatProvider {

	public IRecordFormat getRecordFormat();

	public void addRecordFormatListener(IRecordFormatListener listener);

	public void removeRecordFormatListener(IRecordFormatListener listener);
	
}
