/*
 * Column type enum interface, linked via EnumCoreName to the core data type enum.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.commons.type.DataTypeEnum")
public interface IColumnTypeEnum extends IEnumApi {

    long apiId = 202;
}
