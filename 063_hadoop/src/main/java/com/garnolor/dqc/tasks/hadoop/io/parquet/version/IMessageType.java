/*
 * An opaque write schema; unwrap returns the library schema object that it holds.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

public interface IMessageType {
    Object unwrap();
}
