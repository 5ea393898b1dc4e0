/*
 * Builds a composite runtime with one child runtime for each profiled data entry, business rule,
 * PK analysis and dependency analysis in a ProfilingInput. Children are created in that order,
 * each numbered by its position in its own config array, and all share the drill-down flag and the
 * global context. The composite result wraps the child results in a ProfilingInputResult.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IProfilingRuntime;
import com.garnolor.dqc.tasks.profiling.config.BusinessRule;
import com.garnolor.dqc.tasks.profiling.config.DependencyAnalysis;
import com.garnolor.dqc.tasks.profiling.config.PkAnalysis;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;
import com.garnolor.dqc.tasks.profiling.result.ProfilingInputResult;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResult;
import com.garnolor.profiling.results.bean.ResultBean;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A composite runtime which holds runtimes for individual profiled entities in a {@link ProfilingInput}.
 *
 */
public class ProfilingInputRuntime extends CompositeProfilingRuntime {

    public ProfilingInputRuntime(ProfilingInput cfg, boolean drillDown, GlobalRuntimeContext grc) {
        super(createChildren(cfg, drillDown, grc));
    }

    private static IProfilingRuntime<ProfilingResult<?>>[] createChildren(ProfilingInput cfg, boolean drillDown, GlobalRuntimeContext grc) {
        ProfiledData[] pds = cfg.getDataToProfile();
        BusinessRule[] brs = cfg.getBusinessRules();
        PkAnalysis[] pkas = cfg.getPkAnalysis();
        DependencyAnalysis[] dpas = cfg.getDependencies();
        Collection<ProfilingRuntimeBase<?>> rts = new ArrayList<>();
        // The counter restarts at 0 for each kind, so an order value is unique only within its
        // kind; PkAnalysisRuntime, for one, builds its default name 'pk_' plus this value.
        for (int i=0; i<pds.length; i++) {
            rts.add(new PdRuntime(i, pds[i], drillDown, grc));
        }
        for (int i=0; i<brs.length; i++) {
            rts.add(new BusinessRuleRuntime(i, brs[i], drillDown, grc));
        }
        for (int i = 0; i < pkas.length; i++) {
            rts.add(new PkAnalysisRuntime(i, pkas[i], drillDown, grc));
        }
        for (int i = 0; i < dpas.length; i++) {
            rts.add(new DependencyAnalysisRuntime(i, dpas[i], drillDown, grc));
        }
        // The list order fixes the order of the children in the composite.
        return rts.toArray(new IProfilingRuntime[rts.size()]);
    }

    @Override
    protected ProfilingResult<ResultBean> getCompositeResult(ProfilingResult[] children, IProfilingResultWriter writer) throws IOException {
        // The writer is not used here; the child results are only wrapped.
        return new ProfilingInputResult(children);
    }
    
}
