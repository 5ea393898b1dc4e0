/*
 * Driver configuration hook through which a driver registers classes.
 */
package com.garnolor.dqc.tasks.common.spark;

public interface ISparkDriverContext {

  void registerClasses(Class<?>... cls);
}
