/*
 * Contract for one domain analysis: it is told column totals, fed values with their index and case
 * count, reset, merged through serialization, and asked for a result and a suggested type name.
 */
package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.tasks.profiling.common.IProfilingSerializable;
import com.garnolor.dqc.tasks.profiling.result.DomainResultItem;

public interface IDomainAnalysis extends IProfilingSerializable {
    void setCounts(long count, long countNotNulls);
    void processValue(Object value, long index, long count); 
    
    void reset();
    DomainResultItem getResult();
    /** Name of the suggested type. */
    String suggestType();
}
