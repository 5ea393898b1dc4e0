/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.core;

/**
 * A link between two tasks of a workflow: the target runs after the source when the link type and
 * the condition allow it.
 */
public interface IEwfLink {

    IEwfTask getSourceTask();

    IEwfTask getTargetTask();

    EwfLinkType getType();

    String getCondition();

    boolean isDisabled();
}
