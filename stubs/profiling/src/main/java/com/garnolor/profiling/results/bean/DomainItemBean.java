// Stand-in for the maker's profiling library (com.garnolor.profiling): one domain of a domain analysis.
package com.garnolor.profiling.results.bean;

/**
 * Result of one domain: the counts of valid and invalid values, examples and exceptions.
 */
public class DomainItemBean {

    private String name;
    private CounterBean valid;
    private CounterBean invalid;
    private ExampleBean[] examples;
    private ExampleBean[] exceptions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CounterBean getValid() {
        return valid;
    }

    public void setValid(CounterBean valid) {
        this.valid = valid;
    }

    public CounterBean getInvalid() {
        return invalid;
    }

    public void setInvalid(CounterBean invalid) {
        this.invalid = invalid;
    }

    public ExampleBean[] getExamples() {
        return examples;
    }

    public void setExamples(ExampleBean[] examples) {
        this.examples = examples;
    }

    public ExampleBean[] getExceptions() {
        return exceptions;
    }

    public void setExceptions(ExampleBean[] exceptions) {
        this.exceptions = exceptions;
    }

    /**
     * Numbers of distinct values and of cases (occurrences).
     */
    public static class CounterBean {

        private long numValues;
        private long numCases;

        public long getNumValues() {
            return numValues;
        }

        public void setNumValues(long numValues) {
            this.numValues = numValues;
        }

        public long getNumCases() {
            return numCases;
        }

        public void setNumCases(long numCases) {
            this.numCases = numCases;
        }
    }

    /**
     * An example value with the numbers of values and cases it stands for and its drill-down index (-1 for
     * none).
     */
    public static class ExampleBean {

        private String value;
        private long numValues;
        private long numCases;
        private long drillDownIndex = -1;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public long getNumValues() {
            return numValues;
        }

        public void setNumValues(long numValues) {
            this.numValues = numValues;
        }

        public long getNumCases() {
            return numCases;
        }

        public void setNumCases(long numCases) {
            this.numCases = numCases;
        }

        public long getDrillDownIndex() {
            return drillDownIndex;
        }

        public void setDrillDownIndex(long drillDownIndex) {
            this.drillDownIndex = drillDownIndex;
        }
    }
}
