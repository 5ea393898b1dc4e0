package com.garnolor.dqc.api.model;

/**
 * This interface defines common endpoint methods.
 */
public interface IEndPointApi extends IDotSourceApi {
  /**
   * Identifies this interface among the API interfaces. Every endpoint is also a data source.
   * isInputEndPoint returns true for an input to the owning step and false for an output.
   * IModelApi.validate calls getMinimumCardinality on every source endpoint; zero means no
   * connection is required. allowsMultipleConnections controls whether more than one connection
   * may claim this endpoint as its source.
   */
  long apiId = 5;

  
  /**
   * This method exposes input type connector. When returned Boolean is true the method claims this kind of connector to 
   * be input to the owner, otherwise the endpoint is output.
   *
   * @return true input endpoint, false output endpoint.
   */  
  public boolean isInputEndPoint();

  /**
   * This method gives back to callee access to diconnect ability
   * @param connection to disconnect
   */
  public void removeConnection(IDataConnectionConfigApi connection);
  
  
  /**
   * This method gives back to callee access to connect ability
   * @param connection to connect
   */
  public void addConnection(IDataConnectionConfigApi connection);

  /**
   * This method returns a name of endpoint.
   * @return  a name of endpoint
   */
  public String getName();
  
  /**
   * This method allows an endpoint to influence standard behaviour of the
   * system when claiming a source endpoint.
   * @return true - multiple connection are allowed
   */
  public boolean allowsMultipleConnections();

  /**
   * Returns a number of required connections minimum. When a model is 
   * validating using {@link com.garnolor.dqc.api.model.IModelApi#validate()}
   * then this method will be called on every source endpoint.
   * <p>
   * Return zero if this endpoint does not requires a connection.
   * @return number >= 0
   */
  public int getMinimumCardinality();
  /**
   * Returns a core of endpoint.
   * @return  a core of endpoint
   */
  public Object getCoreEndPoint();

}
