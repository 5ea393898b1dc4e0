package com.garnolor.dqc.databricks.api;

import com.garnolor.dqc.databricks.core.DbrUtils;

/**
 * Base class for API entities.
 */
public abstract class ApiObject {
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Rendering goes through DbrUtils.toJson, so every entity prints as its JSON form.
        return DbrUtils.toJson(this);
    }
}
