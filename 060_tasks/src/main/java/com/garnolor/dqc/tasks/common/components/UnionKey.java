/*
 * Holds the settings of a union key: an ordered array of UnionKeyComponent items, a boolean-typed
 * no-key condition expression and the noEmptyComponent flag. It has no behaviour beyond storing
 * them.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/**
 * Key definition built from UnionKeyComponent items, with a condition under which no key is constructed.
 */
public class UnionKey {
    private UnionKeyComponent[] components = new UnionKeyComponent[0];
    private ExpressionWrapper noKeyCond;
    private boolean noEmptyComponent = false;

    @Required
    @Expanded
    @DisplayPriority(priority = 200)
    public UnionKeyComponent[] getComponents() {
        return components;
    }

    public void setComponents(UnionKeyComponent[] components) {
        // Null becomes an empty array, so together with the empty initial value, getComponents
        // never returns null.
        this.components = (components == null) ? new UnionKeyComponent[0] : components;
    }

    /**
     * Declared BOOLEAN-typed and not simple through the Expression annotation, like the condition
     * in CondKey.
     */
    @Expression(returnType = DataTypeEnum.BOOLEAN, simple = false)
    @DisplayPriority(priority = 100)
    public ExpressionWrapper getNoKeyCond() {
        return noKeyCond;
    }

    public void setNoKeyCond(ExpressionWrapper when) {
        this.noKeyCond = when;
    }

    @DisplayPriority(priority = 300)
    public boolean isNoEmptyComponent() {
        return noEmptyComponent;
    }

    public void setNoEmptyComponent(boolean noEmptyComponent) {
        this.noEmptyComponent = noEmptyComponent;
    }
}
