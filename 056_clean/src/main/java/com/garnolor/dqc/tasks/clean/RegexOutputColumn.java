/*
 * Describes one output column of a regex step as a column reference plus a substitution string.
 * Both the name and the substitution are required, the name must refer to a string column, and the
 * display expression shows the name.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.tasks.common.column.ColumnRef;

@DisplayExpression("${name}")
public class RegexOutputColumn extends ColumnRef {
    private String substitution;

    @Required
    @Column(expectedColumnTypes=DataTypeEnum.STRING)
    @Override
    public String getName() {
        return super.getName();
    }

    public void setSubstitution(final String replacement) {
        this.substitution = replacement;
    }

    @Required
    public String getSubstitution() {
        return substitution;
    }

}
