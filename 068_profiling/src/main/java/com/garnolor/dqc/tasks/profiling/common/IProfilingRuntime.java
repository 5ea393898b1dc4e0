package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.util.Collection;

/**
 * Profiling runtime for runtime flow.
 */
public interface IProfilingRuntime<R> extends IBatchProcess, IProfilingRecordContributor {

    /**
     * Populate types of value in order.
     * @param valueTypes value types
     */
    void populateValueTypes(Collection<RuntimeDataType> valueTypes);

    /**
     * Populate values from input values.
     * @param targetRecord target record
     * @param sourceValues source values
     * @param recordId record id
     * @param scorer drill down scorer
     */
    void populateValues(IRecord targetRecord, Object[] sourceValues, int recordId, IDrillDownScorer scorer);

    /**
     * Bind drill down features to scorers.
     * @param inputFormat input format
     */
    void initBindings(IRecordFormat inputFormat);

    /**
     * Creates simple profiling process.
     * @param columnName column name
     * @return profiling process
     */
    IProfilingProcess<R> createProcess(String columnName);
}
