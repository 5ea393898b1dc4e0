package com.garnolor.dqc.model.internal.modelimpl.config;

/**
 * Named folder shortcut of the runtime configuration: a path written as "pathvar:name/rel/path"
 * resolves against the value of the variable with this name.
 */
public class PathVariable {

    private String name;
    private String value;

    public PathVariable() {
    }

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
     * Checks that the variable has a name and a value.
     *
     * @throws IllegalStateException when one of them is empty or missing
     */
    public void validate() {
        // Null and "" are rejected alike. The name is checked first, so the message about a
        // missing value can name the variable.
        if (name == null || "".equals(name)) {
            throw new IllegalStateException("Path variable is not correctly configured: attribute 'name' is empty or missing");
        }
        if (value == null || "".equals(value)) {
            throw new IllegalStateException("Path variable '" + name + "' is not correctly configured: attribute 'value' is empty or missing");
        }
    }
}
