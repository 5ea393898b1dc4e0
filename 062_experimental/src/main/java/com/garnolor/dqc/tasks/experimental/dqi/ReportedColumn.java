/*
 * Wraps one column name as a bean; the name is required, marked as a column reference with no type
 * restriction, and is also the display expression.
 */
package com.garnolor.dqc.tasks.experimental.dqi;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Column;

@DisplayExpression("${name}")
public class ReportedColumn {
    private String name;

    @Required
    @Column
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
