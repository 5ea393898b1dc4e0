package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.tasks.common.usersteps.mappings.PropertyMappings;

import java.io.File;
import java.util.Map;

/**
 * Interface to get runtime instance of external model and nested configuration file.
 *
 */
public interface IModelConfiguratorProvider {

  /**
   * @return true if config file changed
   */
  boolean configFileChanged();

  /**
   * Return new model with applied properties
   *
   * @return new instance
   */
  CreateModelMessenger createModelAndApplyProperties();

  /**
   * @return current file name of external model
   */
  String getFileName();

  /**
   *
   * @param fileName to set
   */
  void setFileName(String fileName);

  /**
   *
   * @return ComponentStep nest level
   */
  int getNestedLevel();

  /**
   *
   * @return current configuration file
   */
  File getConfigFile();

  /**
   * @return true if file with external model exists
   */
  boolean isConfigFileAvailable();

  /**
   * @return Map of name value pairs of ComponentStep step parameters.
   */
  Map<String, String> getParametersMap();

  /**
   * Result of building a nested model; fatalErrors carries load failures up to the outer step.
   */
  class CreateModelMessenger {
    public final IModel model;

    public final PropertyMappings propertyMappings;
    public final FatalError[] fatalErrors;
    public final InputStepColsComments inputStepsComments;

    public CreateModelMessenger(IModel model, PropertyMappings propertyMappings, FatalError[] fatalErrors, InputStepColsComments isComms) {
      this.model = model;
      this.propertyMappings = propertyMappings;
      this.fatalErrors = fatalErrors;
      this.inputStepsComments = isComms;
    }
  }

}
