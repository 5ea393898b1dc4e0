/*
 * Receives file dependencies found in process steps, as a single path or as a partitioned file
 * name template, each flagged as written output or as shared input, besides the property callbacks
 * it inherits from IPropertyCollector.
 */
package com.garnolor.dqc.tasks.common.dependency;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.property.IPropertyCollector;

/**
 * Collects file dependencies of a process.
 */
public interface IDependencyCollector extends IPropertyCollector {

    void addDependency(IProcessStepConfig step, PropertyPath propertyPath, IFileSystem fs, String path, boolean output, boolean sharedInput) throws Exception;

    void addTemplateDependency(IProcessStepConfig step, PropertyPath propertyPath, IFileSystem fs, String path, boolean output, boolean sharedInput) throws Exception;

}
