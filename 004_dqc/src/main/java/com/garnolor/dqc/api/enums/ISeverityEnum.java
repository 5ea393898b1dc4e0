/*
 * Message severity enum interface, linked via EnumCoreName to the core Severity class.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.model.messages.Severity")
public interface ISeverityEnum extends IEnumApi {

    long apiId = 206;
}
