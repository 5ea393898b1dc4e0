// Stand-in for the maker's profiling library (com.garnolor.profiling): root of a profile.
package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.MaskSpec;

/**
 * Root of a profile: the profiled inputs, the foreign key analyses, the string masks and the drill-down
 * connection.
 */
public class ProfileResultRootBean {

    private ProfileInputBean[] inputs;
    private FkAnalyseBean[] fkAnalyses;
    private MaskSpec[] maskSpecs;
    private ConnectionParamBean drillDownConnectionParam;

    public ProfileInputBean[] getInputs() {
        return inputs;
    }

    public void setInputs(ProfileInputBean[] inputs) {
        this.inputs = inputs;
    }

    public FkAnalyseBean[] getFkAnalyses() {
        return fkAnalyses;
    }

    public void setFkAnalyses(FkAnalyseBean[] fkAnalyses) {
        this.fkAnalyses = fkAnalyses;
    }

    public MaskSpec[] getMaskSpecs() {
        return maskSpecs;
    }

    public void setMaskSpecs(MaskSpec[] maskSpecs) {
        this.maskSpecs = maskSpecs;
    }

    public ConnectionParamBean getDrillDownConnectionParam() {
        return drillDownConnectionParam;
    }

    public void setDrillDownConnectionParam(ConnectionParamBean drillDownConnectionParam) {
        this.drillDownConnectionParam = drillDownConnectionParam;
    }
}
