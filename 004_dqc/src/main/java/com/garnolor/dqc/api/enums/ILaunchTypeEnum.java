/*
 * Launch type enum interface whose EnumCoreName and see reference both name the same core
 * LaunchType class.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

/**
 * @see com.garnolor.dqc.commons.launch.LaunchType
 */
@EnumCoreName(coreEnum = "com.garnolor.dqc.commons.launch.LaunchType")
public interface ILaunchTypeEnum extends IEnumApi {

    long apiId = 353;
}
