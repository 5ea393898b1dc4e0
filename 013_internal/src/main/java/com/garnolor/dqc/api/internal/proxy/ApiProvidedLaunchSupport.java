/*
 * Adapts an API launch support to the core ILaunchSupport, with pre-launch checks always off and
 * the launch type mapped across by name.
 */
package com.garnolor.dqc.api.internal.proxy;

import com.garnolor.dqc.api.enums.ILaunchTypeEnum;
import com.garnolor.dqc.api.model.environment.ILaunchSupportApi;
import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.util.reflect.EnumHelper;

public class ApiProvidedLaunchSupport implements ILaunchSupport {

  private final ILaunchSupportApi launchSupport;

  public ApiProvidedLaunchSupport(ILaunchSupportApi launchSupport) {
    this.launchSupport = launchSupport;
  }

  @Override
  public boolean usePreLaunchChecks() {
    return false;
  }

  @Override
  public LaunchType getLaunchType() {
    // A null launch type from the API causes a NullPointerException at toString below.
    ILaunchTypeEnum launchType = launchSupport.getLaunchType();
    // Relies on the API value's toString text matching a LaunchType constant name; what happens on
    // no match is decided by EnumHelper.
    return EnumHelper.getEnumValue(LaunchType.class, launchType.toString());
  }

}
