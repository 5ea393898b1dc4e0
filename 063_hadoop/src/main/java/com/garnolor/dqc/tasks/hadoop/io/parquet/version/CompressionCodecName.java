/*
 * Compression choices, converted by constant name to the Parquet codec enum.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

public enum CompressionCodecName {
    UNCOMPRESSED,
    SNAPPY,
    GZIP,
    LZO
}
