package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.annotations.ColumnWidth;

/**
 * interface for components, that can be disabled.
 */
public interface IDisableable {
    /**
     * Column width hint for the disabled flag when shown in a table.
     */
    @ColumnWidth(10)
    boolean isDisabled();

    void setDisabled(boolean disabled);
}
