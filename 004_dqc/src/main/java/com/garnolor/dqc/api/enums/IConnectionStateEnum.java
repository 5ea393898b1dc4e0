/*
 * Connection state enum interface, linked via EnumCoreName to the core ConnectionState class.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.model.elements.data.ConnectionState")
public interface IConnectionStateEnum extends IEnumApi {

    long apiId = 203;
}
