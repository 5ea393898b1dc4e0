/*
 * Run modes of a step reference, NORMAL or BYPASS; parse resolves a name through EnumHelper.
 */
package com.garnolor.dqc.model.elements.steps.refs;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

public enum StepMode {

    NORMAL,
    BYPASS;

    public static StepMode parse(String name) {
        return EnumHelper.getEnumValue(StepMode.class, name);
    }
}
