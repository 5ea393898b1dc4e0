/*
 * EwfLinkType enum interface, linked via EnumCoreName, with API id 20004.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.adt.core.EwfLinkType")
public interface IEwfLinkTypeEnum extends IEnumApi {

    long apiId = 20004;
}
