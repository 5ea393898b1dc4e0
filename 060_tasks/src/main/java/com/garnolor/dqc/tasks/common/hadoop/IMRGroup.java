package com.garnolor.dqc.tasks.common.hadoop;

/**
 * A group is iterable as rows, each row an Object array.
 */
public interface IMRGroup extends Iterable<Object[]>
{
	/**
	 * Returns partitioning key of the group. All groups produced by SHUFFLE step must have a partitioning key.
	 *
	 * @return partitioning key portions
	 */
	public Object[] getPart();

	/**
	 * Returns grouping key of the group (if any). If no grouping is desired, just return the partitioning key itself.
	 *
	 * @return grouping key portions
	 */
	public Object[] getKey();
}
