package com.garnolor.dqc.tasks.common.usersteps.mappings;

/**
 * A further place where a mapped component parameter is used, given as "stepId/property/path" like
 * {@link PropertyMapping#getMappedTo()}.
 */
public class UsedIn {
    /**
     * Kept as one string. Nothing here splits or checks its parts.
     */
    private String mappedTo;

    public String getMappedTo() {
        return mappedTo;
    }

    public void setMappedTo(String mappedTo) {
        this.mappedTo = mappedTo;
    }
}
