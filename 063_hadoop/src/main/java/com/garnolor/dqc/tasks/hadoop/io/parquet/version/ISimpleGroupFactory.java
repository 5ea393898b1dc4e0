/*
 * Creates empty groups bound to one schema, ready to be filled through IGroup.add.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

public interface ISimpleGroupFactory {
    IGroup newGroup();
}
