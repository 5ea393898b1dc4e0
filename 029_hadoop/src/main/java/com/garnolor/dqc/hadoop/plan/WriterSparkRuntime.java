/*
 * Maps each Spark record to a new one that keeps the record id and holds one value per writer
 * column, each computed by that column from the input record, in column order.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.function.Function;

public class WriterSparkRuntime implements ISparkRuntime, Function<SparkRecord, SparkRecord> {
    private final WriterBase.WriterColumn[] writerColumns;

    public WriterSparkRuntime(WriterBase.WriterColumn[] writerColumns) {
        this.writerColumns = writerColumns;
    }

    @Override
    public SparkRecord apply(SparkRecord rec) {
        // With zero writer columns the result carries an empty value array.
        Object[] outData = new Object[writerColumns.length];
        for (int i=0; i<writerColumns.length; i++) {
            outData[i] = writerColumns[i].getValue(rec);
        }
        return new SparkRecord(rec.getRecordId(), outData);
    }
}
