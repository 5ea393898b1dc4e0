package com.garnolor.dqc.api.model;

/**
 * This interface describes one configurable connection
 * between two {@link IEndPointApi endpoints}.
 */
public interface IDataConnectionConfigApi {
  /**
   * Identifies this interface among the API interfaces. onConnected must be called before any work
   * starts and onDisconnected whenever an endpoint is detached, so the wrapper stays registered
   * only while it is in use. A disabled connection stays in the model but is skipped when the
   * transformation is built.
   */
  long apiId = 4;

  
  /**
   * Returns a source connector
   * @return source connector
   */
  public IEndPointApi getSource();

  /**
   * Returns a target connector
   * @return target connector
   */
  public IEndPointApi getTarget();

  /**
   * This method must be called to register wrapper before work is started
   * @param parent new member endpoint
   */
  public void onConnected(IEndPointApi parent); 

  /**
   * This method must be called whenever the endpoint is disconnected
   * @param parent  endpoint
   */  
  public void onDisconnected(IEndPointApi parent);
  /**
   * Provides a describing object.
   * @return object
   */
  public Object getCoreConnection();
  /**
   * Returns true if  a connection is disabled.
   * A disabled connection is ignored during building the transformation
   * model. 
   * @return true / false
   */
  public boolean isDisabled();
  /**
   * Sets true in order to disable a connection
   * @param disabled connection must be disabled
   */
  public void setDisabled(boolean disabled);
}
