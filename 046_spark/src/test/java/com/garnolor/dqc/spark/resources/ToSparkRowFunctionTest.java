/*
 * Builds a five-column record format, serializes it and passes two records, one full and one
 * all-null, through the function's call. It then checks each value of the returned rows, and the
 * class of the day value.
 */
package com.garnolor.dqc.spark.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.spark.sql.Row;
import org.junit.jupiter.api.Test;

/**
 * Records written to a Spark data frame become rows holding, for each column, the Java class of the column's Spark
 * SQL type: a long column's BigInteger a Long, a day a java.sql.Date, a date-time a Timestamp; nulls stay null.
 */
class ToSparkRowFunctionTest {

    @Test
    void recordValuesBecomeValuesOfTheSparkTypes() throws Exception {
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, "count", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "amount", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.DAY, "day", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.DATETIME, "at", AccessMode.RW));
        // The format is locked once all columns are added and before it is serialized for the
        // function.
        fmt.lock();
        // One instant feeds both the DAY and the DATETIME column, so both expected values come
        // from the same millisecond count.
        Date time = new Date(1700000000000L);

        Iterator<Row> rows = new ToSparkRowFunction(DqcUtils.serializeFormat(fmt)).call(List.of(
                new SparkRecord(1, new Object[]{"a", BigInteger.valueOf(42), new BigDecimal("1.50"), time, time}),
                new SparkRecord(2, new Object[]{null, null, null, null, null})).iterator());

        Row row = rows.next();
        assertEquals("a", row.get(0));
        // The LONG column's BigInteger 42 has to come back as the Long 42L, since a BigInteger
        // would not equal 42L.
        assertEquals(42L, row.get(1));
        // BigDecimal equality also compares scale, so the FLOAT value has to keep "1.50"; a value
        // of "1.5" would fail.
        assertEquals(new BigDecimal("1.50"), row.get(2));
        assertEquals(new java.sql.Date(time.getTime()), row.get(3));
        // A plain java.util.Date of the same instant would pass the equality check above, so the
        // exact class is asserted separately.
        assertEquals(java.sql.Date.class, row.get(3).getClass());
        assertEquals(new Timestamp(time.getTime()), row.get(4));
        Row nulls = rows.next();
        for (int i = 0; i < nulls.size(); i++) {
            assertEquals(null, nulls.get(i));
        }
        // Two input records must give exactly two rows.
        assertFalse(rows.hasNext());
    }
}
