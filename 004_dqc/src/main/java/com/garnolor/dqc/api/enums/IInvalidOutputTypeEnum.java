/*
 * Enum interface linked through EnumCoreName to the core InvalidOutputType class, with API id 305.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

/**
 * Type of invalid output.
 */
@EnumCoreName(coreEnum = "com.garnolor.dqc.tasks.clean.InvalidOutputType")
public interface IInvalidOutputTypeEnum extends IEnumApi {

    long apiId = 305;
}
