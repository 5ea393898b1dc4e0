/*
 * Returns the ORIGINAL, CONSTANT and CALCULATED invalid output type values.
 */
package com.garnolor.dqc.api.enums;

public interface IInvalidOutputTypeAccessor {

    IInvalidOutputTypeEnum ORIGINAL();

    IInvalidOutputTypeEnum CONSTANT();

    IInvalidOutputTypeEnum CALCULATED();
}
