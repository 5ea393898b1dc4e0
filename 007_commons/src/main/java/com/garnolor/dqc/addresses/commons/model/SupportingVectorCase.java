/*
 * Holds one configurable case that pairs a supporting vector, chosen by name, with a boolean
 * condition and two optional integer limits, and reports an error during validation when the
 * proposal limit is out of range. It is a mutable bean in which each property has a getter and a
 * setter, and the annotations sit on the getters. Validation only looks at maxProposalCount;
 * maxScoreToAccept is never checked here.
 */
package com.garnolor.dqc.addresses.commons.model;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression("${name}")
public class SupportingVectorCase implements IValidatedConfigElement {

    private String name;
    /**
     * Defaults to the literal expression "true", so a newly built case carries a condition rather
     * than null.
     */
    private ExpressionWrapper when = new ExpressionWrapper("true");
    /**
     * Both limits are Integer so that null can stand for "not set"; validate treats a null
     * proposal count as -1.
     */
    private Integer maxScoreToAccept = null;
    private Integer maxProposalCount = null;

    @Required
    @DynamicValueList(parameter = "name", source = "com.garnolor.dqc.tasks.addresses.dictionary.SupportingVectorDefinitionProvider")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @Required
    public ExpressionWrapper getWhen() {
        return when;
    }

    public void setWhen(ExpressionWrapper when) {
        this.when = when;
    }

    public Integer getMaxScoreToAccept() {
        return maxScoreToAccept;
    }

    public void setMaxScoreToAccept(Integer maxScoreToAccept) {
        this.maxScoreToAccept = maxScoreToAccept;
    }

    public Integer getMaxProposalCount() {
        return maxProposalCount;
    }

    public void setMaxProposalCount(Integer maxProposalCount) {
        this.maxProposalCount = maxProposalCount;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // A null count is mapped to -1 so that it passes the check below, since -1 is the lowest
        // accepted value.
        int maxProposalCount = -1;
        if (getMaxProposalCount() != null) {
            maxProposalCount = getMaxProposalCount();
        }
        // Only values under -1 are rejected: -2 adds an ERROR at this case's path, while -1, 0 and
        // 5 add nothing.
        if (maxProposalCount < -1) {
            ctx.addMessage(Severity.ERROR, "lookupIdentifier.invalidMaxProposalCount", null, path.getPath());
        }
    }
}
