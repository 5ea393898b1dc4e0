/*
 * Checked exception that carries the Avro schema type that was read and the target data type it
 * could not be converted to; it sets no message text of its own.
 */
package com.garnolor.dqc.tasks.hadoop.io.avro;

import com.garnolor.dqc.commons.type.DataTypeEnum;

import org.apache.avro.Schema;

public class ConversionException extends Exception {

    private final Schema.Type sourceType;
    private final DataTypeEnum targetType;

    public ConversionException(Schema.Type sourceType, DataTypeEnum targetType) {
        this.sourceType = sourceType;
        this.targetType = targetType;
    }

    public Schema.Type getSourceType() {
        return sourceType;
    }

    public DataTypeEnum getTargetType() {
        return targetType;
    }
}
