// Stand-in for the maker's profiling library (com.garnolor.profiling): results of one input.
package com.garnolor.profiling.results.bean;

/**
 * Results of profiling one input (or one roll-up value): data analyses, business rules, dependencies and primary
 * key analyses.
 */
public class ResultBean {

    private DataAnalyseBean[] dataAnalyses;
    private BusinessRuleBean[] businessRules;
    private DependencyBean[] dependencies;
    private PkAnalyseBean[] pkAnalyses;

    public DataAnalyseBean[] getDataAnalyses() {
        return dataAnalyses;
    }

    public void setDataAnalyses(DataAnalyseBean[] dataAnalyses) {
        this.dataAnalyses = dataAnalyses;
    }

    public BusinessRuleBean[] getBusinessRules() {
        return businessRules;
    }

    public void setBusinessRules(BusinessRuleBean[] businessRules) {
        this.businessRules = businessRules;
    }

    public DependencyBean[] getDependencies() {
        return dependencies;
    }

    public void setDependencies(DependencyBean[] dependencies) {
        this.dependencies = dependencies;
    }

    public PkAnalyseBean[] getPkAnalyses() {
        return pkAnalyses;
    }

    public void setPkAnalyses(PkAnalyseBean[] pkAnalyses) {
        this.pkAnalyses = pkAnalyses;
    }
}
