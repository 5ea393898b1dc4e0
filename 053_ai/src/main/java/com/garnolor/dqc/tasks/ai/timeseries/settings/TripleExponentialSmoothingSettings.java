/*
 * Settings for triple exponential smoothing. They combine three parameter ranges, Alpha, Beta and
 * Gamma, with the seasonal options also found in the seasonal naive settings: a comma-separated
 * period list plus additive and multiplicative flags. validate checks each parameter range under
 * its indexed path, then the parsed periods, then the chosen types, so one call can report errors
 * from all three groups. The parameter accessors read fixed array positions, and getTypes maps the
 * flags to TripleExponentialSmoothingParams types.
 */
package com.garnolor.dqc.tasks.ai.timeseries.settings;

import com.garnolor.ai.timeseries.model.smoothing.triple.TripleExponentialSmoothingParams;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Immutable;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DisplayExpression("Triple Exponential Smoothing")
public class TripleExponentialSmoothingSettings extends ModelSettings {

    /**
     * The order fixes the accessor indices: Alpha 0, Beta 1, Gamma 2. Each starts with bounds 0 to
     * 1 and 11 steps.
     */
    private ExponentialSmoothingSingleParameterSettings[] settings = new ExponentialSmoothingSingleParameterSettings[] {
            new ExponentialSmoothingSingleParameterSettings("Alpha"),
            new ExponentialSmoothingSingleParameterSettings("Beta"),
            new ExponentialSmoothingSingleParameterSettings("Gamma")
    };

    /**
     * Parsed again by parsePeriods each time it is needed; unlike the seasonal naive settings,
     * there is no cap on the number of periods.
     */
    private String periods = "4,7,12";

    private boolean additive = true;

    private boolean multiplicative = true;

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        for (int i = 0; i < settings.length; ++i) {
            settings[i].validate(ctx, path.addProperty("settings").addIndex(i));
        }

        // An unparsable list comes back empty and gives only the missing-period error, while "0,4"
        // parses and fails the at-least-1 check instead.
        List<Integer> parsedPeriods = parsePeriods();
        if (parsedPeriods.isEmpty()) {
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.notSpecified", new Object[] { "period" }, path.addProperty("periods").getPath());
        }
        if (parsedPeriods.stream().anyMatch(p -> p < 1)) {
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.mustBeMoreEq", new Object[] {"All periods", 1}, path.addProperty("periods").getPath());
        }

        // With both flags off no type is left, and the error is placed on both flags.
        if (getTypes().isEmpty()) {
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.notSpecified", new Object[] { "type" }, path.addProperty("additive").getPath());
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.notSpecified", new Object[] { "type" }, path.addProperty("multiplicative").getPath());
        }
    }

    @Expanded(expandInTree = true)
    @Immutable(isFinal = true)
    @DisplayPriority(priority = 100)
    public ExponentialSmoothingSingleParameterSettings[] getSettings() {
        return settings;
    }

    public void setSettings(ExponentialSmoothingSingleParameterSettings[] settings) {
        this.settings = settings;
    }

    /**
     * These accessors read positions 0 to 2, so an array given to setSettings needs at least three
     * entries in this order.
     */
    @Invisible
    public ExponentialSmoothingSingleParameterSettings getAlphaSettings() {
        return settings[0];
    }

    @Invisible
    public ExponentialSmoothingSingleParameterSettings getBetaSettings() {
        return settings[1];
    }

    @Invisible
    public ExponentialSmoothingSingleParameterSettings getGammaSettings() {
        return settings[2];
    }

    @Required
    @DisplayPriority(priority = 400)
    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    @DisplayPriority(priority = 500)
    public boolean isAdditive() {
        return additive;
    }

    public void setAdditive(boolean additive) {
        this.additive = additive;
    }

    @DisplayPriority(priority = 600)
    public boolean isMultiplicative() {
        return multiplicative;
    }

    public void setMultiplicative(boolean multiplicative) {
        this.multiplicative = multiplicative;
    }

    public List<Integer> parsePeriods() {
        // Removes whitespace, splits on commas and parses each piece; any piece that is not an
        // integer empties the result. For example, " 12 , 24" gives [12, 24], and a trailing comma
        // is ignored because split drops trailing empty pieces. A null string makes replaceAll
        // throw.
        String[] periodsString = getPeriods().replaceAll("\\s", "").split(",");
        List<Integer> parsedPeriods = new ArrayList<>();
        for (String periodString : periodsString) {
            try {
                parsedPeriods.add(Integer.parseInt(periodString));
            } catch (NumberFormatException e) {
                return Collections.emptyList();
            }
        }
        return parsedPeriods;
    }

    @Invisible
    public List<TripleExponentialSmoothingParams.Type> getTypes() {
        // Built fresh on each call, with additive first when both flags are set.
        List<TripleExponentialSmoothingParams.Type> types = new ArrayList<>();

        if (isAdditive()) {
            types.add(TripleExponentialSmoothingParams.Type.ADDITIVE);
        }
        if (isMultiplicative()) {
            types.add(TripleExponentialSmoothingParams.Type.MULTIPLICATIVE);
        }

        return types;
    }
}
