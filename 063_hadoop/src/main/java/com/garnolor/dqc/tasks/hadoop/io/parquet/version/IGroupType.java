/*
 * The schema of a read record, queried by field name for presence, primitive kind, and decimal
 * precision and scale.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

public interface IGroupType {
    boolean containsField(String fieldName);

    boolean isPrimitive(String fieldName);

    PrimitiveTypeName asPrimitiveTypeName(String fieldName);

    IDecimalMetadata getDecimalMetadata(String fieldName);
}
