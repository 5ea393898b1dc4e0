/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.model;

import com.garnolor.adt.config.EwfTask;
import com.garnolor.adt.core.IEwfTask;
import com.garnolor.adt.core.IEwfTaskExecutableConfig;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;
import com.garnolor.dqc.model.messages.INamedElement;

/**
 * Task of a workflow model, backed by its configuration.
 */
public class EwfTaskElement implements IEwfTask, INamedElement {

    private final EwfTask config;

    public EwfTaskElement(EwfTask config) {
        this.config = config;
    }

    public EwfTask getConfig() {
        return config;
    }

    @Override
    public String getId() {
        return config.getId();
    }

    public void setId(String id) {
        config.setId(id);
    }

    @Override
    public IEwfTaskExecutableConfig getExecutable() {
        return config.getExecutable();
    }

    /**
     * The executable was edited: a task without an id takes the executable's simple class name.
     */
    public void onPropertiesChanged() {
        if (config.getId() == null && config.getExecutable() != null) {
            config.setId(config.getExecutable().getClass().getSimpleName());
        }
    }

    public boolean isDisabled() {
        return config.isDisabled();
    }

    public void setDisabled(boolean disabled) {
        config.setDisabled(disabled);
    }

    public StepMode getMode() {
        return config.getMode();
    }

    public void setMode(StepMode mode) {
        config.setMode(mode);
    }

    @Override
    public String getDisplayName() {
        return getId();
    }

    @Override
    public String toString() {
        return "task " + getId();
    }
}
