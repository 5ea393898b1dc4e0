package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.beanwriter.BeanArrayItem;

import java.util.Objects;

/**
 * One additional JDBC connection property of a data source: a name and its value.
 */
@BeanArrayItem(
    name = "property"
)
public class DataSourceConfigProperty {

    private String name;
    private String value;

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

    /**
     * Requires a non-empty name; the value may be empty. Failures are IllegalStateException
     * with the data source's error prefix.
     */
    public void validate(String errorPrefix) {
        if (name == null || name.isEmpty()) {
            throw new IllegalStateException(errorPrefix + "attribute 'name' of node 'property' is empty or missing");
        }
    }

    /**
     * Name and value are compared together, so two properties with the same name but different
     * values are distinct. hashCode uses the same two fields to stay consistent with this.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // getClass rather than instanceof keeps a plain property from equalling an encrypted one
        // with the same name and value.
        if (obj == null || getClass() != obj.getClass())
            return false;
        DataSourceConfigProperty other = (DataSourceConfigProperty) obj;
        return Objects.equals(other.name, name) && Objects.equals(other.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
