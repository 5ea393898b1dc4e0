/*
 * Lookup file type enum interface, linked via EnumCoreName to the core LookupFileType class.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.model.elements.data.LookupFileType")
public interface ILookupFileTypeEnum extends IEnumApi {

    long apiId = 309;
}
