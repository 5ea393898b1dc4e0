/*
 * The precision and scale of a decimal-annotated field, as returned by
 * IGroupType.getDecimalMetadata.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

public interface IDecimalMetadata {
    int getPrecision();

    int getScale();
}
