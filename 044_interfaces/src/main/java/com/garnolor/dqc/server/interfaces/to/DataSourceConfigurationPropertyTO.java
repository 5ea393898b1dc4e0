package com.garnolor.dqc.server.interfaces.to;

/**
 * One additional connection property of a data source: a name and its value.
 */
public class DataSourceConfigurationPropertyTO {

    /**
     * Both fields start null, and nothing here checks that the name is set or unique among the
     * properties.
     */
    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return property value
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
