// Stand-in for the maker's profiling library (com.garnolor.profiling): result of a profiled expression.
package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.ProfileColumnType;

/**
 * Result of profiling one expression: statistics, frequencies (plain and masked), group sizes, domains, business
 * domains and AI features.
 */
public class DataAnalyseBean extends AbstractColumnBean {

    private String column;
    private ProfileColumnType columnType;
    private String indicatorColumn;
    private StatBean[] statistics;
    private FrequencyBean frequencies;
    private FrequencyBean frequenciesMasked;
    private FrequencyBean groupSizeAnalysis;
    private DomainBean domain;
    private String suggestType;
    private BusinessDomainBean businessDomain;
    private AIFeaturesBean aiFeatures;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public ProfileColumnType getColumnType() {
        return columnType;
    }

    public void setColumnType(ProfileColumnType columnType) {
        this.columnType = columnType;
    }

    public String getIndicatorColumn() {
        return indicatorColumn;
    }

    public void setIndicatorColumn(String indicatorColumn) {
        this.indicatorColumn = indicatorColumn;
    }

    public StatBean[] getStatistics() {
        return statistics;
    }

    public void setStatistics(StatBean[] statistics) {
        this.statistics = statistics;
    }

    public FrequencyBean getFrequencies() {
        return frequencies;
    }

    public void setFrequencies(FrequencyBean frequencies) {
        this.frequencies = frequencies;
    }

    public FrequencyBean getFrequenciesMasked() {
        return frequenciesMasked;
    }

    public void setFrequenciesMasked(FrequencyBean frequenciesMasked) {
        this.frequenciesMasked = frequenciesMasked;
    }

    public FrequencyBean getGroupSizeAnalysis() {
        return groupSizeAnalysis;
    }

    public void setGroupSizeAnalysis(FrequencyBean groupSizeAnalysis) {
        this.groupSizeAnalysis = groupSizeAnalysis;
    }

    public DomainBean getDomain() {
        return domain;
    }

    public void setDomain(DomainBean domain) {
        this.domain = domain;
    }

    public String getSuggestType() {
        return suggestType;
    }

    public void setSuggestType(String suggestType) {
        this.suggestType = suggestType;
    }

    public BusinessDomainBean getBusinessDomain() {
        return businessDomain;
    }

    public void setBusinessDomain(BusinessDomainBean businessDomain) {
        this.businessDomain = businessDomain;
    }

    public AIFeaturesBean getAIFeatures() {
        return aiFeatures;
    }

    public void setAIFeatures(AIFeaturesBean aiFeatures) {
        this.aiFeatures = aiFeatures;
    }
}
