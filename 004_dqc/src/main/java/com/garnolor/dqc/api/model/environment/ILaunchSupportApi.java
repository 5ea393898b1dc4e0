package com.garnolor.dqc.api.model.environment;

import com.garnolor.dqc.api.enums.ILaunchTypeEnum;

/**
 * How the DQ Console is started and installed.
 */
public interface ILaunchSupportApi {

    long apiId = 343L;

    ILaunchTypeEnum getLaunchType();
}
