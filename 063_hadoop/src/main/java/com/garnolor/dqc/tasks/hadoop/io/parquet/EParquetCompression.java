package com.garnolor.dqc.tasks.hadoop.io.parquet;

/**
 * Compression options for Parquet output, mapped to codecs in ParquetUtils.
 */
public enum EParquetCompression {

    /**
     * No compression.
     */
    NONE,

    /**
     * Snappy compression.
     */
    SNAPPY,

    /**
     * Gzip compression.
     */
    GZIP

}
