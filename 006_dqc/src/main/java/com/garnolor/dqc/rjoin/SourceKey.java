/*
 * A named union key for reference data. It renders its condition and components as readable text.
 * It can also derive a name from its components when each one is a plain column reference.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.components.UnionKey;
import com.garnolor.dqc.tasks.common.components.UnionKeyComponent;

@DisplayExpression("${name}")
public class SourceKey extends UnionKey {

    /**
     * Shared empty array, used by RefStorageInfo.EMPTY.
     */
    public static final SourceKey[] EMPTY = new SourceKey[0];

    private String name;

    @Required
    @DisplayPriority(priority = 50)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Puts the no-key condition in brackets on its own line, then one line per component, adding
     * the separator for set-like components; the final newline is dropped. Two components a and b
     * with no condition give "a\nb".
     */
    public String asString() {
        StringBuilder sb = new StringBuilder();
        ExpressionWrapper ew = getNoKeyCond();
        if (ew != null) {
            sb.append('[').append(ew).append("]\n"); // $NON-NLS-1$
        }
        for (UnionKeyComponent ukc : getComponents()) {
            sb.append(ukc.getExpression());
            if (ukc.isBehaveAsSet()) {
                sb.append(" [sep='").append(ukc.getSeparator()).append("']"); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
            }
            sb.append('\n');
        }
        return sb.length() == 0? "" :  sb.substring(0, sb.length() - 1); // $NON-NLS-1$
    }

    /**
     * Joins column names with ':' when every component is a bare column reference, for example
     * "a:b". Any other or uncompilable expression, or no components at all, gives null.
     */
    private String offerName() {
        StringBuilder sb = new StringBuilder();
        for (UnionKeyComponent ukc : getComponents()) {
            IExpression exp = ExpressionWrapper.safeCompile(ukc.getExpression(), null);
            if (exp == null) {
                return null;
            } else {
                IGeneralExpression gexp = exp.getGeneralExpression();
                if (!(gexp instanceof ColumnValue)) {
                    return null;
                }
                if (sb.length() > 0) { sb.append(':'); }
                sb.append(((ColumnValue) gexp).getColumnName());
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
