/*
 * Supplies a stage's mapper, combiner and reducer, giving the mapper and reducer a MultiWriter for
 * output, and a dispose step.
 */
package com.garnolor.dqc.hadoop;

import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.Reducer;

public interface IStageRuntime<RK, RV, OK, OV> {
    Mapper<?, ?, RK, RV> getMapper(String key, MultiWriter outputs);
    Reducer<RK, RV, RK, RV> getCombiner();
    Reducer<RK, RV, OK, OV> getReducer(MultiWriter outputs);
    void dispose();
}
