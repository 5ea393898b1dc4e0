package com.garnolor.dqc.tasks.iway.adapters.support;

/**
 * Configuration bean for one parameter an adapter source is activated with: its name and value.
 */
public class AdapterParameterBean {
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Both fields may stay null; if a name repeats in one adapter's list, the later value wins.
     */
    private String name;
    private String value;
}
