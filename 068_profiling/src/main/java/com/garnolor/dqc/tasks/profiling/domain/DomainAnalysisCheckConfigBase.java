/*
 * Config base for check analyses, holding the required valid-percentage threshold, 80 by default,
 * which the check runtime reads when it is built.
 */
package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;

public abstract class DomainAnalysisCheckConfigBase extends DomainAnalysisConfigBase {
    private int threshold=80;
    protected DomainAnalysisCheckConfigBase(String name) {
        super(name);
    }
    @Required @DisplayPriority(priority = 10)
    public int getThreshold() {
        return threshold;
    }
    public void setThreshold(int threshold) {
        this.threshold=threshold;
    }
}
