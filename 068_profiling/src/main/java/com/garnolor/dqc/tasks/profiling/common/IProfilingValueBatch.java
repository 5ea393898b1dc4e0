package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

/**
 * Interface for packed data used for data type counter.
 */
public interface IProfilingValueBatch {

    /**
     * @return value types to unpack
     */
    RuntimeDataType[] getValueTypes();

    /**
     * Unpacks values from <code>source</code> to <code>target</code> according to <code>getValueTypes()</code> result.
     * No copy is done if values are not packed.
     * @param source source packed values or values
     * @param target unpacked values
     */
    void populateValues(Object[] source, Object[] target);

}
