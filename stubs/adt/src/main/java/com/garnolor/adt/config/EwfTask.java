/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.config;

import com.garnolor.adt.core.IEwfTaskExecutableConfig;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;

/**
 * Configuration of one workflow task: its id, the executable configuration and how it runs.
 */
public class EwfTask {

    private String id;
    private IEwfTaskExecutableConfig executable;
    private boolean disabled;
    private StepMode mode = StepMode.NORMAL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public IEwfTaskExecutableConfig getExecutable() {
        return executable;
    }

    public void setExecutable(IEwfTaskExecutableConfig executable) {
        this.executable = executable;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public StepMode getMode() {
        return mode;
    }

    public void setMode(StepMode mode) {
        this.mode = mode;
    }
}
