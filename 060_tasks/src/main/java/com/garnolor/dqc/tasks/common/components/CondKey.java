package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/**
 * Extends Key with a condition under which no key is constructed for a record.
 */
public class CondKey extends Key {
    /**
     * Boolean condition; when it evaluates to TRUE for a record, that record gets no key.
     */
    private ExpressionWrapper noKeyCond;

    @Expression(returnType = DataTypeEnum.BOOLEAN, simple = false)
    @DisplayPriority(priority = 100)
    public ExpressionWrapper getNoKeyCond() {
        return noKeyCond;
    }

    public void setNoKeyCond(ExpressionWrapper when) {
        this.noKeyCond = when;
    }
}
