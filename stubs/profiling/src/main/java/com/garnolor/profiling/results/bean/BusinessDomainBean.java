// Stand-in for the maker's profiling library (com.garnolor.profiling): result of a business domain analysis.
package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.BusinessDomainType;

/**
 * Result of a business domain analysis: the feature row the domains were predicted from and the accepted
 * domains with their probabilities.
 */
public class BusinessDomainBean {

    private BusinessDomainRowItemBean[] row;
    private BusinessDomainResultBean[] results;

    public BusinessDomainRowItemBean[] getRow() {
        return row;
    }

    public void setRow(BusinessDomainRowItemBean[] row) {
        this.row = row;
    }

    public BusinessDomainResultBean[] getResults() {
        return results;
    }

    public void setResults(BusinessDomainResultBean[] results) {
        this.results = results;
    }

    /**
     * One predicted domain with its probability in percent. Beans sort by descending percent, so the most
     * probable domain comes first.
     */
    public static class BusinessDomainResultBean implements Comparable<BusinessDomainResultBean> {

        private BusinessDomainType domain;
        private Double percent;

        public BusinessDomainType getDomain() {
            return domain;
        }

        public void setDomain(BusinessDomainType domain) {
            this.domain = domain;
        }

        public Double getPercent() {
            return percent;
        }

        public void setPercent(Double percent) {
            this.percent = percent;
        }

        @Override
        public int compareTo(BusinessDomainResultBean o) {
            return Double.compare(o.percent, percent);
        }
    }

    /**
     * One feature of the row: its name and its value in string form.
     */
    public static class BusinessDomainRowItemBean {

        private String name;
        private String value;

        public BusinessDomainRowItemBean() {
        }

        public BusinessDomainRowItemBean(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
