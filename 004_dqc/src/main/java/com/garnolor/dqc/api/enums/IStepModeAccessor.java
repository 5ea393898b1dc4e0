/*
 * Returns the NORMAL and BYPASS step mode values as IStepModeEnum.
 */
package com.garnolor.dqc.api.enums;

public interface IStepModeAccessor {

    IStepModeEnum NORMAL();

    IStepModeEnum BYPASS();
}
