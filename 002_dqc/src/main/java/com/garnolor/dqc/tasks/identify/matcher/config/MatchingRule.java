package com.garnolor.dqc.tasks.identify.matcher.config;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/**
 * Configuration of single matching rule. All objects satisfying expression are considered as matching.
 */
@DisplayExpression("${name}")
public class MatchingRule {
    /**
     * 0.0 by default: a rule allows no weighted score from tests that do not meet their limits
     * unless configured otherwise.
     */
    private double maximumAllowed = 0.0d;
    private Test[] tests = new Test[0];
    private String name;
    private ExpressionWrapper expression;

    /**
     * Returns maximum allowed weighted sum of scores for actions that does not fullfill the limits.
     *
     * @return maximum allowed weighted sum of scores
     */
    public double getMaximumAllowed() {
        return maximumAllowed;
    }

    /**
     * Sets the maximumAllowed property.
     *
     * @param maximumAllowed New value.
     */
    public void setMaximumAllowed(double maximumAllowed) {
        this.maximumAllowed = maximumAllowed;
    }

    /**
     * Returns the tests evaluated to compute score for this matching rule.
     *
     * @return the test to perform
     */
    @Expanded(expandInTree = true)
    public Test[] getTests() {
        return tests;
    }

    /**
     * Sets the tests property.
     *
     * @param tests New value.
     */
    public void setTests(Test[] tests) {
        // Null is stored as an empty array so callers can iterate tests without a null check.
        if (tests == null) {
            tests = new Test[0];
        }
        this.tests = tests;
    }

    /**
     * Returns matching rule name
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets optional name of matching rule
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns matching rule expression - must return boolean value
     *
     * @return expression
     */
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @FillColumn(false)
    public ExpressionWrapper getExpression() {
        return expression;
    }

    /**
     * Sets optional matching rule expression
     *
     * @param expression expression
     */
    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }
}
