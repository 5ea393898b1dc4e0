/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.model;

import com.garnolor.adt.config.EwfTask;
import com.garnolor.adt.core.IEwfTaskExecutableConfig;

/**
 * Types the workflow model keeps itself, so they are no editable properties of a task (0), the
 * model (1) or a link (2).
 */
public class EwfBadClasses {

    public static Class<?>[] getBadClassesForProperty(int type) {
        switch (type) {
        case 0:
            // the executable is edited as its own bean
            return new Class<?>[] { IEwfTaskExecutableConfig.class };
        case 1:
            // tasks are added and removed through the model
            return new Class<?>[] { EwfTask[].class };
        case 2:
            // source and target are set through the link
            return new Class<?>[] { EwfTaskElement.class };
        default:
            return new Class<?>[0];
        }
    }
}
