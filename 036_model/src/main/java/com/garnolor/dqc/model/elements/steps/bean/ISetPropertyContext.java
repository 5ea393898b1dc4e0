/*
 * Lets a bean value receive its owning step and property path.
 */
package com.garnolor.dqc.model.elements.steps.bean;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

public interface ISetPropertyContext {
  public void setPropertyContext(IProcessStepConfig step, String propertyPath);
}
