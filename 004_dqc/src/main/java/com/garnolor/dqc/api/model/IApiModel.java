package com.garnolor.dqc.api.model;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.model.environment.IAdapterSupportApi;
import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.api.model.environment.IDatabaseSupportApi;
import com.garnolor.dqc.api.model.environment.ILaunchSupportApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;

/**
 * 
 * This interface provides a access to all key definitions in the
 * model infrastructure.
 * <p>
 * The most significant method is {@link #createModel(com.garnolor.dqc.api.model.environment.IPathVariableSupportApi, com.garnolor.dqc.api.model.environment.IDatabaseSupportApi, com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi, com.garnolor.dqc.api.model.environment.ILaunchSupportApi)} which 
 * restores a model definition using supplied resolvers.
 */
public interface IApiModel  {
  /**
   * Identifies this interface among the API interfaces. It is the entry point for creating models,
   * connections and step wrappers. The two createModel overloads differ only in the extra
   * IAdapterSupportApi. The resolvers passed to createModel supply the external references the
   * model needs while it is being restored, so they must be ready before the call. The
   * isProcessStepConfig, getBadClassesForStepProperty, getRequiredDFPProperties and
   * mustBeDFPPropertyNonEmpty methods let callers check step classes and DFP parameters before
   * they build a configuration. createComponentStep takes the owning model, so it must be called
   * after createModel. getExpressionType resolves column names against the given record format, so
   * the same expression can have different types for different formats.
   */
  long apiId = 2;
  /**
   * Creates a new connection defined in the engine 
   * @return new connection
   */
  public IDataConnectionConfigApi createConnection();
  /**
   * Restores model using supplied resolvers for external references
   * @param pathResolver variable resolver
   * @param dbResolver database resolver
   * @param contributedSupportRegistry support provider
   * @param lowLevelFactory  model compiler support
   * @return model instance
   */
  public IModelApi createModel(IPathVariableSupportApi pathResolver,
                               IDatabaseSupportApi dbResolver,
                               IContributedSupportRegistryApi contributedSupportRegistry,
                               ILaunchSupportApi lowLevelFactory);
  /**
   * Restores model using supplied resolvers for external references
   * @param pathResolver variable resolver
   * @param dbResolver database resolver
   * @param adapterSupport special adaptation method
   * @param contributedSupportRegistry support provider
   * @param lowLevelFactory  model compiler support
   * @return model instance
   */  
  public IModelApi createModel(IPathVariableSupportApi pathResolver,
                               IDatabaseSupportApi dbResolver,
                               IAdapterSupportApi adapterSupport,
                               IContributedSupportRegistryApi contributedSupportRegistry,
                               ILaunchSupportApi lowLevelFactory);  
  /**
   * Creates new wrapper connecting specified class with an engine
   * @param type the step type
   * @return step wrapper
   */
  public IProcessStepConfigApi createProcessStepConfig(String type);
  /**
   * Returns true if  this class is defined as partof a model definition
   * @param nature class
   * @return true / false
   */
  public boolean isProcessStepConfig(Class nature);
  
  /**
   * Returns unsuported classed for some properties.
   */
  public Class[] getBadClassesForStepProperty();
  
  /**
   * Lists ids of parameters which subelements belong to DFP.
   * @param step the step
   * @return parameter ids
   */
  public String[] getRequiredDFPProperties(Object step);
  
  /**
   * Returns true if the parameter must be not empty when used in DFP.
   * @param id parameter id
   * @return true / false
   */
  public boolean mustBeDFPPropertyNonEmpty(String id); 
  
  /**
   * Creates new profiling algorithm wrapper
   * @return step wrapper
   */
  public IProcessStepConfigApi createProfilingAlgorithm();
  /**
   * Returns the type of the expression evaluated over the record format.
   * @param expression the expression
   * @param recordFormat selected format 
   * @return expression type
   */
  public IColumnTypeEnum getExpressionType(String expression, IRecordFormatApi recordFormat);
  /**
   * Creates text file reader 
   * @return file reader.
   */  
  public IProcessStepConfigApi createTextFileReader();
  /**
   * Creates record format injector.
   * @param recordFormat output format
   * @return injector
   */
  public IProcessStepConfigApi createRecordFormatInjector(IRecordFormatApi recordFormat);
  /**
   * Creates text file writer.
   * @return writer
   */
  public IProcessStepConfigApi createTextFileWriter();
  /**
   * Creates an empty component step wrapper.
   * @param model owning model
   * @return step instance
   */
  public IComponentStepConfigApi createComponentStep(IModelApi model);
  /**
   * This method checks whether a function is disabled.
   * 
   * @param functionName the name of the function 
   * @return true if the function is disabled
   */
  public boolean isFunctionDisabled(String functionName);
}
