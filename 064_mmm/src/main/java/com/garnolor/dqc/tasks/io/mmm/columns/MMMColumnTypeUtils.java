/*
 * Converts between MMM property metadata, MMMColumnType and runtime data types. getMMMType
 * classifies a property by its scalar kind. Otherwise it checks reference, then array, and falls
 * back to a single embedded object. The getDqcType methods map to runtime types, and reference and
 * embedded kinds become STRING, so they are handled as text. Unmapped cases return null when the
 * result is an MMMColumnType and RuntimeDataType.NULL when it is a runtime type.
 */
package com.garnolor.dqc.tasks.io.mmm.columns;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.one.client.MmdProperty;

import java.util.Arrays;
import java.util.List;

public class MMMColumnTypeUtils {

    /**
     * Arrays.asList gives a fixed-size list, so adding to it or removing from it throws
     * UnsupportedOperationException.
     */
    public static final List<MMMColumnType> EMBEDDED_TYPES = Arrays.asList(MMMColumnType.EMBEDDED, MMMColumnType.ARRAY_EMBEDDED);

    public static RuntimeDataType getDqcType(MMMColumnType type) {
        switch (type) {
            case INTEGER:
                return RuntimeDataType.valueOf(DataTypeEnum.INTEGER);
            case LONG:
                return RuntimeDataType.valueOf(DataTypeEnum.LONG);
            case FLOAT:
                return RuntimeDataType.valueOf(DataTypeEnum.FLOAT);
            case BOOLEAN:
                return RuntimeDataType.valueOf(DataTypeEnum.BOOLEAN);
            case TIMESTAMP:
                return RuntimeDataType.valueOf(DataTypeEnum.DATETIME);
            case REFERENCE:
            case STRING:
            case EMBEDDED:
            case ARRAY_EMBEDDED:
                return RuntimeDataType.valueOf(DataTypeEnum.STRING);
            // All nine current constants have cases, so this default is reached only by a constant
            // added later.
            default:
                return RuntimeDataType.NULL;
        }
    }

    /**
     * Every non-scalar property becomes STRING, with no distinction between reference and
     * embedded. The scalar kind INT maps to INTEGER.
     */
    public static RuntimeDataType getDqcType(MmdProperty property) {
        if (property.scalarType() != null) {
            switch (property.scalarType().getType()) {
                case BOOLEAN:
                    return RuntimeDataType.valueOf(DataTypeEnum.BOOLEAN);
                case TIMESTAMP:
                    return RuntimeDataType.valueOf(DataTypeEnum.DATETIME);
                case INT:
                    return RuntimeDataType.valueOf(DataTypeEnum.INTEGER);
                case LONG:
                    return RuntimeDataType.valueOf(DataTypeEnum.LONG);
                case FLOAT:
                    return RuntimeDataType.valueOf(DataTypeEnum.FLOAT);
                case STRING:
                    return RuntimeDataType.valueOf(DataTypeEnum.STRING);
                default:
                    return RuntimeDataType.NULL;
            }
        } else {
            return RuntimeDataType.valueOf(DataTypeEnum.STRING);
        }
    }

    /**
     * The order of checks decides ties. A property that is both a reference and an array becomes
     * REFERENCE, not ARRAY_EMBEDDED.
     */
    public static MMMColumnType getMMMType(MmdProperty property) {
        if (property.scalarType() != null) {
            switch (property.scalarType().getType()) {
                case BOOLEAN:
                    return MMMColumnType.BOOLEAN;
                case TIMESTAMP:
                    return MMMColumnType.TIMESTAMP;
                case INT:
                    return MMMColumnType.INTEGER;
                case LONG:
                    return MMMColumnType.LONG;
                case FLOAT:
                    return MMMColumnType.FLOAT;
                case STRING:
                    return MMMColumnType.STRING;
                // MmdNodeWrapper.expand stores this null as a scalar attribute type.
                default:
                    return null;
            }
        } else if (property.reference()) {
            return MMMColumnType.REFERENCE;
        } else if (property.array()) {
            return MMMColumnType.ARRAY_EMBEDDED;
        } else {
            return MMMColumnType.EMBEDDED;
        }
    }

    /**
     * DAY and DATETIME both map to TIMESTAMP, so a round trip through getDqcType turns DAY into
     * DATETIME.
     */
    public static MMMColumnType getMMMType(RuntimeDataType type) {
        switch (type.toEnum()) {
            case BOOLEAN:
                return MMMColumnType.BOOLEAN;
            case INTEGER:
                return MMMColumnType.INTEGER;
            case LONG:
                return MMMColumnType.LONG;
            case FLOAT:
                return MMMColumnType.FLOAT;
            case STRING:
                return MMMColumnType.STRING;
            case DAY:
            case DATETIME:
                return MMMColumnType.TIMESTAMP;
            default:
                return null;
        }
    }
}
