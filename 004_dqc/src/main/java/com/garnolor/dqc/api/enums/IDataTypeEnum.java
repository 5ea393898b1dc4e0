/*
 * Data type enum interface, linked through EnumCoreName to the core DataType class.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.gdr.DataType")
public interface IDataTypeEnum extends IEnumApi {

    long apiId = 317;
}
