/*
 * Configures a model step that runs another plan as a nested component. Almost every call is
 * forwarded to one ComponentStepBase, which is built in the constructor and given this step.
 * Validation, pre-launch checks and property changes run the superclass logic first and then the
 * delegate's. Equality, hash code and string form come only from the delegate. The Spark options
 * are the only state this class keeps outside the delegate.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.ForceEmptyStrings;
import com.garnolor.dqc.commons.annotations.Immutable;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.ReadOnly;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComponentStep;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.model.elements.steps.bean.ISetPropertyContext;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.tasks.common.config.GeneralStepConfigBase;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;

import java.io.File;
import java.util.Map;

/**
 * Step for call plan as component model step
 *
 */
@Immutable
public class ComponentStep extends GeneralStepConfigBase implements IComponentStepConfig, ISparkStep, ISetPropertyContext {
  /**
   * Final and assigned in the constructor, so it is never null afterwards; every forwarding method
   * depends on that.
   */
  private final ComponentStepBase componentStepBase;
  /**
   * Not part of equals or hashCode, and null until setSparkOptions is called.
   */
  private SparkOptions sparkOptions;

  public ComponentStep(IModelConfiguratorProvider modelConfiguratorProvider) {
    super(null);
    // The delegate gets this step while the constructor is still running, so sparkOptions is still
    // null at that point.
    this.componentStepBase = new ComponentStepBase(modelConfiguratorProvider, this);
  }

  @Override
  protected void validateStep(IValidationContext ctx) {
    // The general step checks run before the component-specific ones, which report into the
    // context's message collection.
    super.validateStep(ctx);
    componentStepBase.validate(ctx.getMessages(), ctx.getValidateContext());
  }

  public void addInvalidParameter(String name) {
    this.componentStepBase.addInvalidParameter(name);
  }

  public void clearInvalidParameters() {
    componentStepBase.clearInvalidParameters();
  }

  /**
   * The endpoint mappings, algorithm context and container provider are passed on to the delegate
   * unchanged, and any exception it throws propagates.
   */
  public IComponentStep createComponentStep(EndPointMapping[] epm, IAlgorithmContext context, IRuntimeContainerProvider containerProvider) throws Exception {
    return componentStepBase.createComponentStep(epm, context, containerProvider);
  }

  @Override
  public boolean equals(Object obj) {
    // The instanceof test also returns false for null, and it accepts subclasses.
    if (!(obj instanceof ComponentStep)) {
      return false;
    }

    // Only the delegates are compared, so the superclass configuration and sparkOptions do not
    // affect equality, and hashCode matches this.
    return componentStepBase.equals(((ComponentStep) obj).componentStepBase);
  }

  public String getComment(String step, int index) {
    return componentStepBase.getComment(step, index);
  }

  @Override
  public IExpressionCompiler getCompilerFor(String propertyPath) {
    // The delegate is asked first. A null result means it has no compiler for the path, so the
    // general lookup of the superclass is used.
    IExpressionCompiler compiler = componentStepBase.getCompilerFor(propertyPath);
    if (compiler != null) {
      return compiler;
    }
    return super.getCompilerFor(propertyPath);
  }

  @Invisible
  public File getConfigFile() {
    return componentStepBase.getConfigFile();
  }

  @Override
  public EndPoint[] getEndpoints() {
    return componentStepBase.getEndpoints();
  }

  @FileName
  @DisableProtocol(resource = true)
  @DoNotValidate
  @ForceEmptyStrings
  public String getFileName() {
    return componentStepBase.getFileName();
  }

  /**
   * Callers must handle null, because no default instance is created.
   */
  public SparkOptions getSparkOptions() {
    return sparkOptions;
  }

  public void setSparkOptions(SparkOptions sparkOptions) {
    this.sparkOptions = sparkOptions;
  }

  @Immutable
  @DisplayName("label.ComponentStep.mappings")
  public MappingEndPoint[] getMappings() {
    return componentStepBase.getMappings();
  }

  @Invisible
  public NonMappableOutputEndPoint[] getNonMappableOutputEndPoints() {
    return componentStepBase.getNonMappableOutputEndPoints();
  }

  @ReadOnly
  @DoNotValidate
  public Parameter getParameter(String name) {
    return componentStepBase.getParameter(name);
  }

  public ComponentStepBase.ParameterPathMessenger getParameterAndRealPath(String path) {
    return componentStepBase.getParameterAndRealPath(path);
  }


  @ReadOnly
  @DoNotValidate
  public Object getParameters() {
    return componentStepBase.getParameters();
  }

  @Override
  public int hashCode() {
    // Uses the same single source as equals, so equal steps hash equally.
    return componentStepBase.hashCode();
  }

  public IDataConnectionConfig[] obtainConnections() {
    return componentStepBase.obtainConnections();
  }

  @Override
  public String[] obtainFilesInAllComponents() {
    return componentStepBase.obtainFilesInAllComponents();
  }

  public Parameter[] obtainParameters() {
    return componentStepBase.obtainParameters();
  }

  public IStepReference[] obtainSteps() {
    return componentStepBase.obtainSteps();
  }

  @Override
  public void onPropertiesChanged() {
    super.onPropertiesChanged();
    // The superclass handles the change first, and then the delegate is notified with a null
    // argument.
    componentStepBase.onPropertiesChanged(null);
  }

  @Override
  public ModelMessages runPreLaunchChecks(ModelMessages msgs, IModelValidateContext validateContext) {
    // The value returned by the superclass is ignored. The delegate receives the same msgs and
    // validate context, and what it returns is the result.
    super.runPreLaunchChecks(msgs, validateContext);
    return componentStepBase.runPreLaunchChecks(msgs, validateContext);
  }

  public void setFileName(String fileName) {
    componentStepBase.setFileName(fileName);
  }

  public void setMappings(MappingEndPoint[] mappings) {
    componentStepBase.setMappings(mappings);
  }

  public void setParameters(Object parameters) {
    componentStepBase.setParameters(parameters);
  }

  @Override
  public String toString() {
    return componentStepBase.toString();
  }

  public FatalError[] tryToFindFatalNestedErrors() {
    return componentStepBase.tryToFindFatalNestedErrors();
  }

  @Override
  public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
    return componentStepBase.createSparkDriver(ac);
  }

  @Override
  public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
    return componentStepBase.createSparkRuntime(ac);
  }

  public IModel componentModel() {
    return componentStepBase.getComponentModel();
  }

  public Map<String, String> parametersMap() {
    return componentStepBase.parameterMap();
  }

  /**
   * Neither argument is passed on; the delegate's no-argument variant is called.
   */
  public void setPropertyContext(IProcessStepConfig step, String path) {
    componentStepBase.setPropertyContext();
  }

  /**
   * Holds Spark-specific settings for the step. runAsMap defaults to false until it is set.
   */
  public static class SparkOptions {
    private boolean runAsMap;

    public boolean isRunAsMap() {
      return runAsMap;
    }

    public void setRunAsMap(boolean runAsMap) {
      this.runAsMap = runAsMap;
    }
  }
}
