/*
 * Bean for one scoring macro, holding three required expressions. The explanation yields a string,
 * the score yields an integer, and the condition yields a boolean. They are displayed in that
 * order (priorities 10, 20, 30), and the macro is shown by its explanation text. ScoringRuntime
 * compiles these three expressions into runnable instances.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/**
 * A single scoring macro to be applied.
 *
 */
@DisplayExpression("${explanation}")
public class Scoring {

    private ExpressionWrapper explanation;

    private ExpressionWrapper score;

    private ExpressionWrapper when;

    public Scoring() {
    }

    @Expression(returnType = DataTypeEnum.STRING)
    @Required
    @DisplayPriority(priority = 10)
    public ExpressionWrapper getExplanation() {
        return explanation;
    }

    public void setExplanation(ExpressionWrapper explanation) {
        this.explanation = explanation;
    }

    @Expression(returnType = DataTypeEnum.INTEGER)
    @Required
    @DisplayPriority(priority = 20)
    public ExpressionWrapper getScore() {
        return score;
    }

    /**
     * The parameter called scoring is stored as the score expression.
     */
    public void setScore(ExpressionWrapper scoring) {
        this.score = scoring;
    }

    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @Required
    @DisplayPriority(priority = 30)
    public ExpressionWrapper getWhen() {
        return when;
    }

    public void setWhen(ExpressionWrapper when) {
        this.when = when;
    }
}
