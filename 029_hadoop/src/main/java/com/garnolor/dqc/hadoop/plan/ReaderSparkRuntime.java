/*
 * Copies each Spark record's data into an array of ncols slots, keeps its record id, and then lets
 * ShadowColumnsRuntime evaluate the shadow columns on the copy.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.tasks.common.config.ShadowColumnsRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.function.Function;

public class ReaderSparkRuntime implements ISparkRuntime, Function<SparkRecord, SparkRecord> {
    private final int ncols;
    private final ShadowColumnsRuntime scr;

    public ReaderSparkRuntime(int ncols, ShadowColumnsRuntime scr) {
        this.ncols = ncols;
        this.scr = scr;
    }

    @Override
    public SparkRecord apply(SparkRecord rec) {
        Object[] inData = rec.getData();
        Object[] outData = new Object[ncols];
        // Slots past the input length start as null before shadow evaluation; for example, 3 input
        // values with ncols 5 leave slots 3 and 4 null. Input longer than ncols makes arraycopy
        // throw.
        System.arraycopy(inData, 0, outData, 0, inData.length);
        SparkRecord out = new SparkRecord(rec.getRecordId(), outData);
        scr.evaluateShadowColumns(out);
        return out;
    }
}
