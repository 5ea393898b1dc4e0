/*
 * Describes one domain in a domain analysis result and builds the matching item bean. An item
 * holds either examples only, or valid and invalid counters with examples and exceptions. Static
 * helpers create its counter and example beans.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.DomainItemBean;

public class DomainResultItem {
    private final String name;

    private final DomainItemBean.CounterBean valid;
    private final DomainItemBean.CounterBean invalid;

    private final DomainItemBean.ExampleBean[] examples;
    private final DomainItemBean.ExampleBean[] exceptions;

    /**
     * Examples-only form: the counters and exceptions stay null and are passed to the bean as
     * null.
     */
    public DomainResultItem(String name, DomainItemBean.ExampleBean[] examples) {
        this.name = name;
        this.valid = null;
        this.invalid = null;
        this.examples = examples;
        this.exceptions = null;
    }

    public DomainResultItem(String name, DomainItemBean.CounterBean valid, DomainItemBean.CounterBean invalid,
            DomainItemBean.ExampleBean[] examples, DomainItemBean.ExampleBean[] exceptions) {
        this.name = name;
        this.valid = valid;
        this.invalid = invalid;
        this.examples = examples;
        this.exceptions = exceptions;
    }

    public DomainItemBean getBean() {
        DomainItemBean bean = new DomainItemBean();
        bean.setName(name);
        bean.setValid(valid);
        bean.setInvalid(invalid);
        bean.setExamples(examples);
        bean.setExceptions(exceptions);
        return bean;
    }

    public static DomainItemBean.CounterBean getCounterBean(long numValues, long numCases) {
        DomainItemBean.CounterBean bean = new DomainItemBean.CounterBean();
        bean.setNumValues(numValues);
        bean.setNumCases(numCases);
        return bean;
    }

    public static DomainItemBean.ExampleBean getExampleBean(String value, long number, long count, boolean aggregate) {
        DomainItemBean.ExampleBean bean = new DomainItemBean.ExampleBean();
        bean.setValue(value);
        // An aggregate example stores number as its value count and -1 as its drill-down index.
        // Otherwise it counts as one value and number becomes the drill-down index, so
        // getExampleBean("x", 7, 3, false) gives one value, index 7 and 3 cases.
        if (aggregate) {
            bean.setNumValues(number);
            bean.setDrillDownIndex(-1L);
        } else {
            bean.setNumValues(1L);
            bean.setDrillDownIndex(number);
        }
        bean.setNumCases(count);
        return bean;
    }
}
