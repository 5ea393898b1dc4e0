package com.garnolor.dqc.api.model;

import com.garnolor.dqc.api.messages.IModelMessagesApi;
import com.garnolor.dqc.api.model.debug.IRuntimeModelSupportApi;

/**
 * This interface covers options for one whole data model and basic structuring opportunities. 
 *<p>
 * In this model are covered only topmost levels of structure, if you would like to know more about particular structures
 * then mind intensive use of service adaptation.
 */
public interface IModelApi  {
  /**
   * Identifies this interface among the API interfaces. Connections and steps are added and
   * removed separately, so removing a step does not remove its connections. validate returns the
   * model's messages. getId returns the model's file name.
   */
  long apiId = 6;
  /**
   * Removes a connection from this model.
   *
   * @param connection to disconnect
   */
  void removeConnection(IDataConnectionConfigApi connection);

  /**
   * Adds a connection to this model.
   *
   * @param connection to connect
   */
  void addConnection(IDataConnectionConfigApi connection);
    
 /**
  * Adds a step to this model.
  *
  * @param container  a container
  */
  void addStep(IProcessStepConfigApi container);

  /**
   * Removes a step from this model.
   *
   * @param container  a container
   */
  void removeStep(IProcessStepConfigApi container);    


  /*
   * Validates this model
   *
   * @return collection of validation messages
   */
  public IModelMessagesApi validate();


  /**
   * Returns object wrapper providing abstraction from runtime environment.
   */
  public IRuntimeModelSupportApi getRuntimeSupport();
  
  /**
   * Returns the id of the model, which is the file name
   */
  public String getId();
  
  /**
   * Stores the id of the model, which is the file name
   */
  public void setId(String id);
}
