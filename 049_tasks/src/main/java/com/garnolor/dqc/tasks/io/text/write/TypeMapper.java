/*
 * Maps runtime column types to metadata DataType values and back, using two static maps filled
 * once in the static initializer. Scalar types map one to one, with LONG becoming BIG_INTEGER,
 * while array, struct and binary types are all recorded as STRING. Both lookups throw
 * IllegalStateException for input with no mapping.
 */
package com.garnolor.dqc.tasks.io.text.write;

import com.garnolor.dqc.commons.metadata.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

import java.util.HashMap;
import java.util.Map;

public class TypeMapper {
    private static final Map<DataTypeEnum, DataType> COLUMN_TYPE_TO_DATA_TYPE = new HashMap<>();

    private static final Map<DataType, DataTypeEnum> DATA_TYPE_TO_COLUMN_TYPE = new HashMap<>();

    static {
        addMapping(DataTypeEnum.STRING, DataType.STRING);
        addMapping(DataTypeEnum.BOOLEAN, DataType.BOOLEAN);
        addMapping(DataTypeEnum.INTEGER, DataType.INTEGER);
        addMapping(DataTypeEnum.LONG, DataType.BIG_INTEGER);
        addMapping(DataTypeEnum.FLOAT, DataType.FLOAT);
        addMapping(DataTypeEnum.DATETIME, DataType.DATETIME);
        addMapping(DataTypeEnum.DAY, DataType.DAY);

        // arrays are transformed
        addMapping(DataTypeEnum.STRING_ARRAY, DataType.STRING);
        addMapping(DataTypeEnum.BOOLEAN_ARRAY, DataType.STRING);
        addMapping(DataTypeEnum.INTEGER_ARRAY, DataType.STRING);
        addMapping(DataTypeEnum.LONG_ARRAY, DataType.STRING);
        addMapping(DataTypeEnum.FLOAT_ARRAY, DataType.STRING);
        addMapping(DataTypeEnum.DATETIME_ARRAY, DataType.STRING);
        addMapping(DataTypeEnum.DAY_ARRAY, DataType.STRING);

        //corner cases
        addMapping(DataTypeEnum.STRUCT, DataType.STRING);
        addMapping(DataTypeEnum.BINARY, DataType.STRING);
    }

    private static void addMapping(DataTypeEnum columnType, DataType dataType) {
        COLUMN_TYPE_TO_DATA_TYPE.put(columnType, dataType);
        // putIfAbsent keeps the first column type registered for each DataType, so the reverse of
        // STRING stays DataTypeEnum.STRING because that mapping is added first, although ten
        // column types map to STRING.
        DATA_TYPE_TO_COLUMN_TYPE.putIfAbsent(dataType, columnType);
    }

    public static DataType getDataType(RuntimeDataType columnType) {
        // Lookup uses the type's enum; for example an INTEGER_ARRAY column yields DataType.STRING.
        DataType dataType = COLUMN_TYPE_TO_DATA_TYPE.get(columnType.toEnum());
        if (dataType == null) {
            throw new IllegalStateException("no DataType for given ColumnType: " + columnType);
        }
        return dataType;
    }

    /**
     * Throws IllegalStateException for any data type never registered; for types shared by several
     * column types it returns only the first one mapped.
     */
    public static DataTypeEnum getColumnType(DataType dataType) {
        DataTypeEnum columnType = DATA_TYPE_TO_COLUMN_TYPE.get(dataType);
        if (columnType == null) {
            throw new IllegalStateException("no ColumnType for given DataType: " + dataType);
        }
        return columnType;
    }
}
