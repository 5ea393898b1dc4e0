package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

/**
 * Action to perform when an error data row appears.
 */
@EnumCoreName(coreEnum = "com.garnolor.dqc.model.elements.data.ErrorAction")
public interface IErrorActionEnum extends IEnumApi {

    /**
     * apiId identifies this API type.
     */
    long apiId = 306;
}
