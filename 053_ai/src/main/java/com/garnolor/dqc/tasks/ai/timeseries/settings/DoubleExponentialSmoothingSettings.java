/*
 * Holds the settings for a double exponential smoothing model as two parameter ranges, Alpha at
 * index 0 and Beta at index 1. Validation checks each range under its own indexed path. The
 * index-based accessors depend on any array passed to setSettings keeping that order.
 */
package com.garnolor.dqc.tasks.ai.timeseries.settings;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Immutable;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression("Double Exponential Smoothing")
public class DoubleExponentialSmoothingSettings extends ModelSettings {

    /**
     * Each parameter starts with bounds 0 to 1 and 11 steps, and the order here fixes what the
     * accessors return.
     */
    private ExponentialSmoothingSingleParameterSettings[] settings = new ExponentialSmoothingSingleParameterSettings[] {
            new ExponentialSmoothingSingleParameterSettings("Alpha"),
            new ExponentialSmoothingSingleParameterSettings("Beta")
    };

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Messages are filed under settings plus the entry's index, so a bad Beta is reported at
        // index 1.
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

    @Invisible
    public ExponentialSmoothingSingleParameterSettings getBetaSettings() {
        return settings[1];
    }
}
