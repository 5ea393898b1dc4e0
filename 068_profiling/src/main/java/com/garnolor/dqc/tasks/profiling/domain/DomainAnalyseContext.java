/*
 * Builds the domain-analysis runtimes for one column type from the configured analyses. It also
 * carries two thresholds taken from the business-domain settings. Runtimes come out in a fixed
 * order: numeric, datetime, enum, special values, pattern, then the custom analyses in array
 * order.
 */
package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.profiling.config.BusinessDomainAnalysisCfg;
import com.garnolor.dqc.tasks.profiling.config.DomainAnalysisCfg;

import java.util.ArrayList;
import java.util.Collection;

public class DomainAnalyseContext {
    private final DomainAnalysisCfg config;
    private final IProcessContext context;
    private final Double maxPercenViewBusinessDom;
    private final Double maxPercetViewFirstBusinessDom;

    /**
     * The thresholds are read from bConfig once, here. Changes made to bConfig later are not seen.
     */
    public DomainAnalyseContext(DomainAnalysisCfg config, BusinessDomainAnalysisCfg bConfig, IProcessContext context) {
        this.config = config;
        this.context = context;
        this.maxPercenViewBusinessDom = bConfig.getLooseThreshold();
        this.maxPercetViewFirstBusinessDom = bConfig.getStrictThreshold();
    }

    public IDomainAnalysis[] createDomainAnalysis(RuntimeDataType type) {
        Collection<IDomainAnalysis> c = new ArrayList<IDomainAnalysis>();
        this.addRuntime(this.config.getNumeric(), type, c);
        this.addRuntime(this.config.getDatetime(), type, c);
        this.addRuntime(this.config.getEnum(), type, c);
        this.addRuntime(this.config.getSpecval(), type, c);
        this.addRuntime(this.config.getPattern(), type, c);
        this.addRuntimes(this.config.getCustoms(), type, c);
        return c.toArray(new IDomainAnalysis[c.size()]);
    }

    /**
     * An analysis is skipped when it is inactive, or when it returns null because it does not
     * apply to the type. The array returned can therefore be empty.
     */
    private void addRuntime(DomainAnalysisConfigBase cfg, RuntimeDataType type, Collection<IDomainAnalysis> c) {
        if (cfg.isActive()) {
            IDomainAnalysis da = cfg.createRuntime(type, this.context);
            if (da != null) {
                c.add(da);
            }
        }

    }

    /**
     * cfgs must not be null. An empty array adds nothing.
     */
    private void addRuntimes(DomainAnalysisConfigBase[] cfgs, RuntimeDataType type, Collection<IDomainAnalysis> c) {
        for(int i = 0; i < cfgs.length; ++i) {
            this.addRuntime(cfgs[i], type, c);
        }

    }

    /**
     * Holds the loose threshold of the business-domain settings.
     */
    public Double getMaxPercenViewBusinessDom() {
        return this.maxPercenViewBusinessDom;
    }

    /**
     * Holds the strict threshold of the business-domain settings.
     */
    public Double getMaxPercetViewFirstBusinessDom() {
        return this.maxPercetViewFirstBusinessDom;
    }
}
