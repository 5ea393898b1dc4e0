/*
 * Physical storage types of primitive fields, converted by constant name to the Parquet enum.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

public enum PrimitiveTypeName {
    INT64,
    INT32,
    BOOLEAN,
    BINARY,
    FLOAT,
    DOUBLE,
    INT96,
    FIXED_LEN_BYTE_ARRAY
}
