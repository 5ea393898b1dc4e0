package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

/**
 * Access mode for a file.
 */
@EnumCoreName(coreEnum = "com.garnolor.dqc.model.elements.data.AccessMode")
public interface IAccessModeEnum extends IEnumApi {

    /**
     * apiId identifies this API type.
     */
    long apiId = 201;
}
