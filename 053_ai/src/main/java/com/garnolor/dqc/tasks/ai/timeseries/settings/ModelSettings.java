/*
 * Abstract base for the per-model forecasting settings; each subclass supplies its own validation.
 * It holds the shared active flag and builds the default list of models.
 */
package com.garnolor.dqc.tasks.ai.timeseries.settings;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;

import java.util.ArrayList;
import java.util.List;

@AvailableImplementations(value = {
        NaiveModelSettings.class,
        SeasonalNaiveModelSettings.class,
        SimpleExponentialSmoothingSettings.class,
        DoubleExponentialSmoothingSettings.class,
        TripleExponentialSmoothingSettings.class
})
public abstract class ModelSettings implements IValidatedConfigElement {

    private boolean active = true;

    // Returns a fresh instance of each of the five subclasses named in the annotation, in the same
    // order. All start active with their own defaults, and each call builds a new array.
    public static ModelSettings[] createDefault() {
        List<ModelSettings> settings = new ArrayList<>();

        settings.add(new NaiveModelSettings());
        settings.add(new SeasonalNaiveModelSettings());
        settings.add(new SimpleExponentialSmoothingSettings());
        settings.add(new DoubleExponentialSmoothingSettings());
        settings.add(new TripleExponentialSmoothingSettings());

        return settings.toArray(new ModelSettings[0]);
    }

    @DisplayPriority(priority = 50)
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
