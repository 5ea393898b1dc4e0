/*
 * Settings for simple exponential smoothing, holding a single parameter range named Alpha and
 * validating it under its indexed path.
 */
package com.garnolor.dqc.tasks.ai.timeseries.settings;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Immutable;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression("Simple Exponential Smoothing")
public class SimpleExponentialSmoothingSettings extends ModelSettings {

    /**
     * Kept as a one-entry array, like the other smoothing settings, so validation walks it by
     * index.
     */
    private ExponentialSmoothingSingleParameterSettings[] settings = new ExponentialSmoothingSingleParameterSettings[] {
            new ExponentialSmoothingSingleParameterSettings("Alpha")
    };

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Each entry's messages are filed under settings plus its index, here only index 0.
        for (int i = 0; i < settings.length; ++i) {
            settings[i].validate(ctx, path.addProperty("settings").addIndex(i));
        }
    }

    @Expanded(expandInTree = true)
    @Immutable(isFinal = true)
    public ExponentialSmoothingSingleParameterSettings[] getSettings() {
        return settings;
    }

    public void setSettings(ExponentialSmoothingSingleParameterSettings[] settings) {
        this.settings = settings;
    }

    @Invisible
    public ExponentialSmoothingSingleParameterSettings getAlphaSettings() {
        return settings[0];
    }
}
