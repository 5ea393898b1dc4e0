package com.garnolor.dqc.model.elements.data;

/**
 * Data record. The main data transporter in DQC processing
 */
public interface IRecord {

	/**
	 * Record id used when no id has been assigned.
	 */
	public static final long UNKNOWN_ID = -1;

	/**
	 * Copy of this record; implementations may return the same instance when it holds no data.
	 */
	public IRecord createCopy();

	public IRecordFormat getRecordFormat();

	public long getRecordMemorySize();

	public Object internalGet(int position);

	public void internalSet(int position, Object value);

	public long getRecordId();

	public void setRecordId(long id);
}
