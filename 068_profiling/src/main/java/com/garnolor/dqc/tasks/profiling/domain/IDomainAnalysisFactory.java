/*
 * Creates a domain analysis for a given runtime data type.
 */
package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

public interface IDomainAnalysisFactory {
    public IDomainAnalysis create(RuntimeDataType typ);
}
