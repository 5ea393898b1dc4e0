package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

/**
 * Need for error reporting for a step.
 */
@EnumCoreName(coreEnum = "com.garnolor.dqc.model.elements.data.ErrorReporting")
public interface IErrorReportingEnum extends IEnumApi {

    /**
     * apiId identifies this API type.
     */
    long apiId = 307;
}
