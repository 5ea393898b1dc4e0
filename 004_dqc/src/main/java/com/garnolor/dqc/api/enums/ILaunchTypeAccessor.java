/*
 * Returns the LOCAL, MAP_REDUCE, SPARK and ONE launch type values.
 */
package com.garnolor.dqc.api.enums;

public interface ILaunchTypeAccessor {

    ILaunchTypeEnum LOCAL();

    ILaunchTypeEnum MAP_REDUCE();

    ILaunchTypeEnum SPARK();

    ILaunchTypeEnum ONE();
}
