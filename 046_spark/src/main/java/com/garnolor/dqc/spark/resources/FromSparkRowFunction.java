/*
 * Converts a partition of Spark Rows into SparkRecords whose value arrays follow the column order
 * of a serialized DQC format. Columns are matched by name against the Spark schema, and each value
 * is changed to the column's runtime type. createConverters fills binds and converters at the
 * start of every call, and the returned iterator then converts rows lazily with them.
 */
package com.garnolor.dqc.spark.resources;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.data.ValueConvert;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.spark.util.SparkSqlTypes;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.Iterator;
import java.util.function.Function;

import org.apache.spark.api.java.function.MapPartitionsFunction;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;

public class FromSparkRowFunction implements MapPartitionsFunction<Row, SparkRecord> {

    private final StructType schema;
    private final String dqcFormat;

    /**
     * binds[i] is the Spark field index for DQC column i, or -1 when no field has that name;
     * converters[i] is set only where binds[i] > -1.
     */
    private int[] binds;
    private IObjectConvertor<Object, Object>[] converters;

    public FromSparkRowFunction(StructType schema, String dqcFormat) {
        this.schema = schema;
        this.dqcFormat = dqcFormat;
    }

    @Override
    public Iterator<SparkRecord> call(Iterator<Row> iterator) throws Exception {
        // Rebuilt for each partition, so an instance deserialized on an executor has its lookup
        // tables before the first row.
        createConverters();
        Function<Row, SparkRecord> function = new Function<Row, SparkRecord>() {
            @Override
            public SparkRecord apply(Row row) {
                Object[] dataOut = new Object[binds.length];
                for (int i = 0; i < binds.length; i++) {
                    int index = binds[i];
                    // Columns with no matching Spark field stay null in the record.
                    if (index > -1) {
                        dataOut[i] = converters[i].convert(row.get(index));
                    }
                }
                // Every record is built with 0 as its first constructor argument.
                return new SparkRecord(0L, dataOut);
            }
        };
        return new FunctionIterator(iterator, function);
    }

    private void createConverters() {
        StructField[] fields = this.schema.fields();
        ColumnInfo[] columns = DqcUtils.deserializeFormat(this.dqcFormat).getColumns();
        binds = new int[columns.length];
        converters = new IObjectConvertor[columns.length];
        int i = 0;
        for (ColumnInfo column : columns) {
            int index;
            try {
                // Spark's fieldIndex throws IllegalArgumentException for an unknown name. For
                // example, DQC columns [id, name] against a Spark schema [name, age] give binds
                // [-1, 0].
                index = this.schema.fieldIndex(column.getName());
            } catch (IllegalArgumentException e) {
                index = -1;
            }
            binds[i] = index;
            if (index > -1) {
                DataType dataType = fields[index].dataType();
                // The Spark type name is mapped to a Java class, and the converter goes from that
                // class to the DQC column's runtime type.
                Class<?> javaClass = SparkSqlTypes.getTypeByName(dataType.typeName()).getJavaClass();
                RuntimeDataType columnType = column.getType();
                converters[i] = (IObjectConvertor<Object, Object>) ValueConvert.getConvertor(javaClass, columnType);
            }
            i++;
        }
    }

}
