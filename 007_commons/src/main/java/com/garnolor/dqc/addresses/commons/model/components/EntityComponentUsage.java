/*
 * Describes how one component, chosen by id, takes part in processing. It records whether the
 * component is an input, whether it maps to a number, and separate error limits and ratios for
 * approximate matching of the input and of the explanation. It is a plain bean with no logic, and
 * the display expression shows the id, the input flag and the four thresholds.
 */
package com.garnolor.dqc.addresses.commons.model.components;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;

@DisplayExpression("${id} : ${input}/${approximativeInputErrorLimit}/${approximativeInputErrorRatio} - ${approximativeExplainErrorLimit}/${approximativeExplainErrorRatio}")
public class EntityComponentUsage {

    private String id;
    private boolean input;
    /**
     * Fields without an initializer take Java defaults, so input is false and both integer limits
     * are 0.
     */
    private boolean mapToNumber = false;
    private int approximativeInputErrorLimit;
    /**
     * Both ratios default to 1.0f, and the class imposes no range on any limit or ratio.
     */
    private float approximativeInputErrorRatio = 1.0f;
    private int approximativeExplainErrorLimit;
    private float approximativeExplainErrorRatio = 1.0f;

    @Required
    @DynamicValueList(parameter = "id", source = "com.garnolor.dqc.tasks.addresses.dictionary.ComponentIdsProvider")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public boolean isMapToNumber() {
        return mapToNumber;
    }

    public void setMapToNumber(boolean mapToNumber) {
        this.mapToNumber = mapToNumber;
    }

    public int getApproximativeInputErrorLimit() {
        return approximativeInputErrorLimit;
    }

    public void setApproximativeInputErrorLimit(int approximativeInputErrorLimit) {
        this.approximativeInputErrorLimit = approximativeInputErrorLimit;
    }

    public float getApproximativeInputErrorRatio() {
        return approximativeInputErrorRatio;
    }

    public void setApproximativeInputErrorRatio(float approximativeInputErrorRatio) {
        this.approximativeInputErrorRatio = approximativeInputErrorRatio;
    }

    public int getApproximativeExplainErrorLimit() {
        return approximativeExplainErrorLimit;
    }

    public void setApproximativeExplainErrorLimit(int approximativeExplainErrorLimit) {
        this.approximativeExplainErrorLimit = approximativeExplainErrorLimit;
    }

    public float getApproximativeExplainErrorRatio() {
        return approximativeExplainErrorRatio;
    }

    public void setApproximativeExplainErrorRatio(float approximativeExplainErrorRatio) {
        this.approximativeExplainErrorRatio = approximativeExplainErrorRatio;
    }
}
