/*
 * A sequential record reader: read gives the next record, and close releases the input.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

import java.io.IOException;

public interface IParquetReader {
    IGroupValueSource read() throws IOException;

    void close() throws IOException;
}
