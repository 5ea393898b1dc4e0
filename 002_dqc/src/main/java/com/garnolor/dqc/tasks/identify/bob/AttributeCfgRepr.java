package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.TypeEquals;
import com.garnolor.dqc.model.annotations.FillColumn;

/**
 * Attribute instance description for representative record - name and expression used to populate
 * the attribute
 */
@DisplayExpression("${name}")
public class AttributeCfgRepr extends AttributeCfg {

    /**
     * Representative attribute names need not reference an existing column; a missing one is
     * created by populateOutFmt.
     */
    @Override
    @Required
    @FillColumn
    @TypeEquals("expression")
    @DisplayPriority(priority = 10)
    public String getName() {
        return super.getName();
    }
}
