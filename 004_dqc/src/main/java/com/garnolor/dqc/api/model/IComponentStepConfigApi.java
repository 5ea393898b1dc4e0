package com.garnolor.dqc.api.model;

import org.w3c.dom.Element;

/**
 * This class provides topmost definition of transformation
 * <p>
 * Within component one can place any number of steps and 
 * components.
 */
public interface IComponentStepConfigApi extends IProcessStepConfigApi{
  /**
   * Identifies this interface among the API interfaces. setFileName and getFileName apply only to
   * the add-component step. The second argument of getColumnComment is an int even though it is
   * named columnName. getDependecies may return null when the step has none, so callers must check
   * for null before iterating. Call clearInvalidParameters before adding a new set with
   * addInvalidParameter, otherwise entries from a previous pass remain.
   */
  long apiId = 17;
  /**
   * Returns a parameter of object in this data step
   * @return parameter list
   */
  public IParameterApi[] getParameters();
  /**
   * Method is used only for add-component step to publish the model name
   * @param newFileName the model file name
   */
  public void setFileName(String newFileName);
  /**
   * Method is used only for add-component step to receive the model file name
   * @return the model file name
   */
  public String getFileName();
  /**
   * This method returns a description for specified column in specified record format
   * @param formatName name of record format
   * @param columnName column of the record format
   * @return description or null
   */
  public String getColumnComment(String formatName, int columnName);
  /**
   * This method returns the dependencies for the step
   * 
   * @return the array of dependency ids or null is there are none
   */
  public String[] getDependecies();
  /**
   * Adds invalid parameter.
   * 
   * @param paramId parameter id
   * @param node parameter element
   */
  public void addInvalidParameter(String paramId, Element node);
  /**
   * Removes invalid previously parameters if any.
   */
  public void clearInvalidParameters();
  /**
   * This method returns the endpoints of the component which aren't mappable to upper model components.
   * 
   * @return list of non mappable endpoints
   */
  public INonMappableOutputEndPoint[] getNonMappableOutputEndPoints();
}
