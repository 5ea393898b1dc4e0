package com.garnolor.dqc.tasks.addresses.ruian.data;

import com.garnolor.dqc.commons.type.DataTypeEnum;

public enum DataType {
    
    /** String data type */
    STRING,

    /** Boolean data type */
    BOOLEAN,

    /**  Integer data type */
    INTEGER,

    /** Big integer data type */
    BIG_INTEGER,

    /** Float data type */
    FLOAT,

    /** Datetime data type */
    DATETIME,

    /** Day data type */
    DAY;

    /**
     * Maps a column type to this enum. LONG maps to BIG_INTEGER. Any other type throws
     * IllegalStateException, and a null type throws NullPointerException from the switch.
     */
    public static DataType fromColumnType(DataTypeEnum type) {
        switch (type) {
            case STRING:
                return DataType.STRING;
            case INTEGER:
                return DataType.INTEGER;
            case BOOLEAN:
                return DataType.BOOLEAN;
            case FLOAT:
                return DataType.FLOAT;
            case LONG:
                return DataType.BIG_INTEGER;
            case DAY:
                return DataType.DAY;
            case DATETIME:
                return DataType.DATETIME;
            default:
                throw new IllegalStateException("Unknown column type " + type.name());
        }
    }
}
