/*
 * Callback interface for collecting properties during one configuration step iteration. It gets
 * component start and end, single properties and whole steps, and every method may throw any
 * Exception.
 */
package com.garnolor.dqc.tasks.common.property;

import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.util.Set;

/**
 * Simple handler for processing properties in processor during one configuration step iteration.
 */
public interface IPropertyCollector {
  public void startComponent(IComponentStepConfig componentStepConfig, PropertyPath propPath, IFileSystem fs, String fileName) throws Exception;

  public void endComponent(IComponentStepConfig componentStepConfig) throws Exception;

  /**
   * Receives one property's declared type, name, value and source path, plus a set of already used
   * objects, and returns a boolean result.
   */
  public boolean processProperty(IProcessStepConfig config, PropertyPath sourcePath, IFileSystem fs,
                                 Set<Object> usedObjs, Class<? extends Object> propertyType, String propertyName,
                                 Object propertyValue) throws Exception;

  public void processStep(IProcessStepConfig config, IFileSystem fs) throws Exception;
}
