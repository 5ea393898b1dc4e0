/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.model;

import com.garnolor.adt.core.EwfLinkType;
import com.garnolor.adt.core.IEwfLink;
import com.garnolor.dqc.model.messages.INamedElement;

/**
 * Link of a workflow model; a new link runs its target when the source succeeds.
 */
public class EwfLinkElement implements IEwfLink, INamedElement {

    private EwfTaskElement sourceTask;
    private EwfTaskElement targetTask;
    private EwfLinkType type = EwfLinkType.ON_SUCCESS;
    private String condition;
    private boolean disabled;

    @Override
    public EwfTaskElement getSourceTask() {
        return sourceTask;
    }

    public void defineSourceTask(EwfTaskElement sourceTask) {
        this.sourceTask = sourceTask;
    }

    @Override
    public EwfTaskElement getTargetTask() {
        return targetTask;
    }

    public void defineTargetTask(EwfTaskElement targetTask) {
        this.targetTask = targetTask;
    }

    @Override
    public EwfLinkType getType() {
        return type;
    }

    public void defineType(EwfLinkType type) {
        this.type = type;
    }

    @Override
    public String getCondition() {
        return condition;
    }

    public void defineCondition(String condition) {
        this.condition = condition;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public String getId() {
        return (sourceTask == null ? "?" : sourceTask.getId()) + "->" + (targetTask == null ? "?" : targetTask.getId());
    }

    @Override
    public String getDisplayName() {
        return getId();
    }
}
