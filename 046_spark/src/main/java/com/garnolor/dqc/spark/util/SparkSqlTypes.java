/*
 * Maps Spark SQL type names and the project's column types to one SparkSqlType enum, each constant
 * carrying the Spark type class name, the DDL keyword and a Java class. The static block fills
 * both lookup maps once at class load: every constant is registered under its normalized name, and
 * seven column types are assigned to SQL types explicitly. Lookups give null for anything not
 * registered.
 */
package com.garnolor.dqc.spark.util;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.spark.sql.Row;

/**
 * SPARK data types.
 */
public class SparkSqlTypes {

    private static final Map<String, SparkSqlType> NAME_TO_SQL_TYPE = new HashMap<>();
    private static final Map<DataTypeEnum, SparkSqlType> COLUMN_TYPE_TO_SQL_TYPE = new EnumMap<>(DataTypeEnum.class);

    static {
        for (SparkSqlType type : SparkSqlType.values()) {
            registerType(type);
        }

        assignColumnType(SparkSqlType.STRING, DataTypeEnum.STRING);
        assignColumnType(SparkSqlType.BOOLEAN, DataTypeEnum.BOOLEAN);
        assignColumnType(SparkSqlType.INTEGER, DataTypeEnum.INTEGER);
        assignColumnType(SparkSqlType.LONG, DataTypeEnum.LONG);
        // FLOAT columns map to DECIMAL, DAY to DATE and DATETIME to TIMESTAMP; column types not
        // assigned here get null from getTypeForColumnType.
        assignColumnType(SparkSqlType.DECIMAL, DataTypeEnum.FLOAT);
        assignColumnType(SparkSqlType.DATE, DataTypeEnum.DAY);
        assignColumnType(SparkSqlType.TIMESTAMP, DataTypeEnum.DATETIME);
    }

    private static void registerType(SparkSqlType sqlType) {
        // The normalized type name also equals the lower-cased DDL name, so "LongType" and "LONG"
        // both find LONG.
        NAME_TO_SQL_TYPE.put(getBaseName(sqlType.getTypeName()), sqlType);
    }

    private static void assignColumnType(SparkSqlType sqlType, DataTypeEnum columnType) {
        COLUMN_TYPE_TO_SQL_TYPE.put(columnType, sqlType);
    }


    public static SparkSqlType getTypeByName(String typeName) {
        return NAME_TO_SQL_TYPE.get(getBaseName(typeName));
    }

    public static SparkSqlType getTypeForColumnType(RuntimeDataType columnType) {
        return COLUMN_TYPE_TO_SQL_TYPE.get(columnType.toEnum());
    }


    /**
     * Lower-cases with the root locale, then cuts at "type", "(" and "<" in turn. Examples:
     * "DecimalType" and "decimal(10,2)" both give "decimal", and "array<int>" gives "array".
     */
    private static String getBaseName(String name) {
        name = name.toLowerCase(Locale.ROOT);
        name = removeSuffix(name, "type");
        name = removeSuffix(name, "(");
        name = removeSuffix(name, "<");
        return name;
    }

    private static String removeSuffix(String name, String suffix) {
        // Cuts at the first occurrence anywhere in the name, not only at its end.
        int i = name.indexOf(suffix);
        if (i > -1) name = name.substring(0, i);
        return name;
    }


    public enum SparkSqlType {

        STRING("StringType", "STRING", String.class),
        BOOLEAN("BooleanType", "BOOLEAN", Boolean.class),
        BYTE("ByteType", "BYTE", Byte.class),
        SHORT("ShortType", "SHORT", Short.class),
        INTEGER("IntegerType", "INTEGER", Integer.class),
        LONG("LongType", "LONG", Long.class),
        FLOAT("FloatType", "FLOAT", Float.class),
        DOUBLE("DoubleType", "DOUBLE", Double.class),
        DECIMAL("DecimalType", "DECIMAL", BigDecimal.class),
        DATE("DateType", "DATE", Date.class),
        TIMESTAMP("TimestampType", "TIMESTAMP", Timestamp.class),
        BINARY("BinaryType", "BINARY", byte[].class),
        ARRAY("ArrayType", "ARRAY", List.class),
        MAP("MapType", "MAP", Map.class),
        STRUCT("StructType", "STRUCT", Row.class);


        private final String typeName, ddlName;
        private final Class<?> javaClass;

        SparkSqlType(String typeName, String ddlName, Class<?> javaClass) {
            this.typeName = typeName;
            this.ddlName = ddlName;
            this.javaClass = javaClass;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getDdlName() {
            return ddlName;
        }

        public Class<?> getJavaClass() {
            return javaClass;
        }
    }

}
