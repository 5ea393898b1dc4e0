/*
 * Attribute configuration for values written back into each input record of a group; it only
 * re-exposes the inherited name with its own annotations.
 */
package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.TypeEquals;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.FillColumn;

/**
 * Attribute instance description - name and expression used to populate the attribute
 */
@DisplayExpression("${name}")
public class AttributeCfgInst extends AttributeCfg {

    /**
     * Widens the protected getter to public and annotates the name as a column reference typed
     * like the expression.
     */
    @Override
    @Required
    @Column
    @FillColumn
    @TypeEquals("expression")
    @DisplayPriority(priority = 10)
    public String getName() {
        return super.getName();
    }
}
