/*
 * Step mode enum interface, linked via EnumCoreName to the core StepMode class.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.model.elements.steps.refs.StepMode")
public interface IStepModeEnum extends IEnumApi {

    long apiId = 209;
}
