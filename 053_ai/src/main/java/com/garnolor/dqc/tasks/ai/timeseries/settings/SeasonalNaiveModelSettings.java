/*
 * Settings for the seasonal naive model: a comma-separated list of candidate periods, a cap on the
 * number of periods, and flags that choose the additive and multiplicative variants. validate
 * relies on parsePeriods and getTypes to turn the text and the flags into lists. An empty result
 * from either one is reported as a missing value.
 */
package com.garnolor.dqc.tasks.ai.timeseries.settings;

import com.garnolor.ai.timeseries.model.naive.seasonal.SeasonalNaiveParams;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DisplayExpression("Seasonal Naive Model")
public class SeasonalNaiveModelSettings extends ModelSettings {

    /**
     * Kept as text and parsed again by parsePeriods each time it is needed.
     */
    private String periods = "4,7,12";

    private int maxNumberOfPeriods = 2;

    private boolean additive = true;

    private boolean multiplicative = true;

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // A parse failure gives an empty list, so an unreadable entry shows up as a missing
        // period; the range check below then finds nothing to flag.
        List<Integer> parsedPeriods = parsePeriods();
        if (parsedPeriods.isEmpty()) {
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.notSpecified", new Object[] { "period" }, path.addProperty("periods").getPath());
        }
        if (parsedPeriods.stream().anyMatch(p -> p < 1)) {
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.mustBeMoreEq", new Object[] {"All periods", 1}, path.addProperty("periods").getPath());
        }
        if (maxNumberOfPeriods < 1) {
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.mustBeMoreEq", new Object[] {"maxNumberOfPeriods", 1}, path.addProperty("maxNumberOfPeriods").getPath());
        }
        // With both flags off no variant is chosen, and the error goes on both flags.
        if (getTypes().isEmpty()) {
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.notSpecified", new Object[] { "type" }, path.addProperty("additive").getPath());
            ctx.addMessage(Severity.ERROR, "com.garnolor.dqc.tasks.ai.parameter.notSpecified", new Object[] { "type" }, path.addProperty("multiplicative").getPath());
        }
    }

    @Required
    @DisplayPriority(priority = 100)
    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    @DisplayPriority(priority = 200)
    public int getMaxNumberOfPeriods() {
        return maxNumberOfPeriods;
    }

    public void setMaxNumberOfPeriods(int maxNumberOfPeriods) {
        this.maxNumberOfPeriods = maxNumberOfPeriods;
    }

    @DisplayPriority(priority = 300)
    public boolean isAdditive() {
        return additive;
    }

    public void setAdditive(boolean additive) {
        this.additive = additive;
    }

    @DisplayPriority(priority = 400)
    public boolean isMultiplicative() {
        return multiplicative;
    }

    public void setMultiplicative(boolean multiplicative) {
        this.multiplicative = multiplicative;
    }

    /**
     * Strips all whitespace, splits on commas and parses each piece; any piece that is not an
     * integer throws away the whole list. For example, "4, 7 ,12" gives [4, 7, 12], while "4,x"
     * and ",4" give an empty list. "4,7," gives [4, 7] because split drops trailing empty pieces.
     * "-3" parses and is left for validate to reject. A null string makes replaceAll throw a
     * NullPointerException.
     */
    public List<Integer> parsePeriods() {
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
    public List<SeasonalNaiveParams.Type> getTypes() {
        List<SeasonalNaiveParams.Type> types = new ArrayList<>();

        if (isAdditive()) {
            types.add(SeasonalNaiveParams.Type.ADDITIVE);
        }
        if (isMultiplicative()) {
            types.add(SeasonalNaiveParams.Type.MULTIPLICATIVE);
        }

        return types;
    }

}
