/*
 * A record format that can be edited column by column by index, locked, checked for its lock
 * state, and copied with or without its data.
 */
package com.garnolor.dqc.model.elements.data;

public interface IUpdateableRowFormat extends IRecordFormat {

	public void removeColumn(int index);

	public void addColumn(int index, ColumnInfo column);

	public void replaceColumn(int index, ColumnInfo column);

	public void lock();

	public int getColumnCount();

	public IUpdateableRowFormat createCopy(boolean keepData);

	public boolean isLocked();

}
