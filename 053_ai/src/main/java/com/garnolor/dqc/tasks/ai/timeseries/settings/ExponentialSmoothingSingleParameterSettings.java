/*
 * Describes one smoothing parameter by its name, a lower and upper bound and a step count.
 * Validation checks that the bounds stay within 0 to 1, that they are in order and that the step
 * count is positive. The smoothing settings classes create instances with a parameter name, while
 * the Lombok no-argument constructor leaves the name null.
 */
package com.garnolor.dqc.tasks.ai.timeseries.settings;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.ReadOnly;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import lombok.NoArgsConstructor;

@NoArgsConstructor
@DisplayExpression("${name}")
public class ExponentialSmoothingSingleParameterSettings implements IValidatedConfigElement {

    private String name;
    private double min = 0;
    private double max = 1;
    private int numberOfSteps = 11;


    /**
     * Package-private, so only classes in this package create named parameters; the display
     * expression refers to this name.
     */
    ExponentialSmoothingSingleParameterSettings(String name) {
        this.name = name;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Each check runs on its own, so one bad entry can give several messages; min 1.5 with max
        // 1.2 gives one error for max above 1 and two for min above max.
        if (min < 0) {
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.mustBeMoreEq", new Object[] {"min", 0}, path.addProperty("min").getPath());
        }
        if (max > 1) {
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.mustBeLessEq", new Object[] {"max", 1}, path.addProperty("max").getPath());
        }
        // The ordering error is attached to both fields so each is flagged, and equal bounds pass.
        if (min > max) {
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.mustBeLessThanParameter", new Object[] {"min", "max"}, path.addProperty("min").getPath());
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.mustBeLessThanParameter", new Object[] {"min", "max"}, path.addProperty("max").getPath());
        }
        // Zero and negative counts are rejected, so one step is the smallest accepted value.
        if (numberOfSteps <= 0) {
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.mustBeMore", new Object[] {"numberOfSteps", 0}, path.addProperty("numberOfSteps").getPath());
        }
    }

    @ReadOnly
    @DisplayPriority(priority = 100)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @DisplayPriority(priority = 200)
    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    @DisplayPriority(priority = 300)
    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    @DisplayPriority(priority = 400)
    public int getNumberOfSteps() {
        return numberOfSteps;
    }

    public void setNumberOfSteps(int numberOfSteps) {
        this.numberOfSteps = numberOfSteps;
    }
}
