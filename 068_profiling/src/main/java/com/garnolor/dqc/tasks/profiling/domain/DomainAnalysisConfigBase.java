package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * Configuration of one domain analysis: its name, which is also the suggested domain type, and
 * whether it runs. Analyses are active unless switched off.
 */
public abstract class DomainAnalysisConfigBase {
    private String name;
    private boolean active=true;

    /**
     * Only subclasses can construct this. The name is kept exactly as given, with no null check.
     */
    protected DomainAnalysisConfigBase(String name) {
        this.name=name;
    }

    public String getName() {
        return name;
    }

    /**
     * Renaming also changes the suggested domain type, since the two are the same value.
     */
    public void setName(String name) {
        this.name=name;
    }

    @DisplayPriority(priority = 1)
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active=active;
    }

    /**
     * Creates the analysis for a column of the given type, or null when it does not apply to that
     * type.
     */
    public abstract IDomainAnalysis createRuntime(RuntimeDataType type, IProcessContext ctx);
}
