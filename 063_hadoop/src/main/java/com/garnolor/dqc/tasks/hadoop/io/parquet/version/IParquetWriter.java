/*
 * A sink for groups; close, inherited from Closeable, finishes the output.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

import java.io.Closeable;
import java.io.IOException;

public interface IParquetWriter extends Closeable {
    void write(IGroup group) throws IOException;
}
