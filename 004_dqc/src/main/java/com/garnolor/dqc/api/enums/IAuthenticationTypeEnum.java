/*
 * Authentication type enum interface, linked through EnumCoreName to its core class, with API id
 * 352.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

/**
 * Authentication type.
 */
@EnumCoreName(coreEnum = "com.garnolor.dqc.tasks.hadoop.support.authentication.AuthenticationType")
public interface IAuthenticationTypeEnum extends IEnumApi {

    long apiId = 352;
}
