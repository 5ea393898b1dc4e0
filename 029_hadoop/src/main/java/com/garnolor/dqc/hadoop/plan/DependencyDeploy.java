/*
 * Collects the files a plan run depends on into an ExecutorPlanDependencyCollector, from three
 * sources: file paths in a runtime configuration, single files, and a plan model's dependencies.
 * The collected locals, inputs and outputs are then read back from the collector.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.annotations.ClassPath;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.tasks.common.dependency.PlanDependency;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.regex.Pattern;

public class DependencyDeploy {

  private final ExecutorPlanDependencyCollector sdc;

  public DependencyDeploy(ExecutorPlanDependencyCollector sdc) {
    if (sdc == null) {
      throw new NullPointerException("The sdc argument must not be null!");
    }
    this.sdc = sdc;
  }

  public DependencyDeploy() {
    this(new ExecutorPlanDependencyCollector());
  }

  public void addRuntimeConfig(RuntimeConfiguration rtc) throws Exception {
    // The visitor adds each allowed file path to the collector and leaves the configuration values
    // unchanged.
    RuntimeConfigurationHelper.updateFilePaths(rtc, new DependencyVisitor());
  }

  public void addFile(String file) {
    this.sdc.addFile(file);
  }

  public void addPlanModel(IModel model) throws Exception {
    (new PlanDependency()).collectDependencies(this.sdc, model);
  }

  public Collection<String> getLocals() {
    return this.sdc.getLocals();
  }

  public Collection<String> getInputs() {
    return this.sdc.getInputs();
  }

  public Collection<String> getOutputs() {
    return this.sdc.getOutputs();
  }

  /**
   * Matches paths such as "/contributedConfigs[0]/hadoops[2]/configuration".
   */
  private static Pattern CONFPROP = Pattern
      .compile("/contributedConfigs\\[\\d+\\]/hadoops\\[\\d+\\]/configuration");

  private class DependencyVisitor extends DistEnv.RuntimeConfigVisitor {

    @Override
    public String visit(String val, PropertyPath propertyPath, Annotation... annotations) {

      if (!isProhibited(propertyPath)) {
        String val2 = val;
        if (CONFPROP.matcher(propertyPath.getPath()).matches()) {
          val2 += "/*.xml";
        }

        ClassPath cp = RuntimeConfigurationHelper.IFileNameVisitor.getAnnotation(ClassPath.class, annotations);
        if (cp != null && val2.endsWith("*")) {
          val2 += ".jar";
        }

        DependencyDeploy.this.sdc.addFile(val2);
      }

      // The original value is returned, so only the collector sees the extended pattern.
      return val;
    }
  }
}
