/*
 * Configuration bean pairing a boolean condition expression with an integer limit expression.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

public class ProposalCount {

    private ExpressionWrapper when;
    private ExpressionWrapper limit;

    /**
     * The annotation declares the result type the expression must produce.
     */
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    public ExpressionWrapper getWhen() {
        return when;
    }

    public void setWhen(ExpressionWrapper when) {
        this.when = when;
    }

    @Expression(returnType = DataTypeEnum.INTEGER)
    public ExpressionWrapper getLimit() {
        return limit;
    }

    public void setLimit(ExpressionWrapper limit) {
        this.limit = limit;
    }
}
