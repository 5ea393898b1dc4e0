package com.garnolor.dqc.api.model;

import com.garnolor.dqc.api.IAdaptedObject;
import com.garnolor.dqc.api.enums.IStepModeEnum;

import java.util.Collection;

/**
 * This interface describes model of step in transforming data model.
 * <p>
 * Process step connects source and/or target endpoint with point of transformation.
 */
public interface IProcessStepConfigApi {
  /**
   * Identifies this interface among the API interfaces. After editing a step, call
   * onPropertiesChanged or onDataChanged so that dependent state is refreshed. adaptTo gives
   * access to more detailed services; check its result for the requested type before use.
   * getExpressionCompilerFor returns a compiler for one field id only. A disabled step is one the
   * user has deactivated.
   */
  long apiId = 7;

  /**
   * Returns an array of endpoints connected to this process step
   * @return endpoint array
   */
  public IEndPointApi[] getEndpoints();
  /**
   * Returns adapted object if available. The adaptation method
   * gives access to more detailed description of object or to 
   * claim some special service allowing enhancing of this model
   * object.
   *
   * @param nature qualifies the adapting object type.
   * @return see the available adapters
   */
  public IAdaptedObject adaptTo(Class nature);
  /**
   * This method exposes API object core. 
   * @return core
   */
  public Object getCoreStep();
  /**
   * Sets the identification used in process definition file
   *
   * @param newId a new id
   */
  public void setId( String newId);
  /**
   * Returns owner of this process step.
   * @return the process relevant parent
   */
  public IModelApi getModel();
  /**
   * Provides identification of this step instance
   *
   * @return id
   */
  public String getId();

  /**
   * Notification that properties of the step changed.
   */
  public void onPropertiesChanged();

  /**
   * Notification that data of the step changed.
   */
  public void onDataChanged();
  /**
   * Returns compiler for requested expression source.
   *
   * @param fieldId a field id
   * @return expression model helper. 
   */
  public IExpressionCompilerApi getExpressionCompilerFor( String fieldId );
    
  /**
   * Sets the execution mode
   *
   * @param newMode the new mode
   */
  public void setMode(IStepModeEnum newMode);
  /**
   * Returns the execution mode
   *
   * @return the mode
   */
  public IStepModeEnum getMode();
  /**
   * Changes the disabled state.
   *
   * @param newDisabledState the new state.
   */
  public void setDisabled(boolean newDisabledState);
  /**
   * Return true when user deactivated this step
   *
   * @return true / false
   */
  public boolean isDisabled();
  
  /**
   * Reads collection of text elements.
   * @param pattern the pattern
   * @param separators the separators
   * @param id the id
   * @return text elements.
   */
	public Collection readListValues(String pattern, String separators, String id);
	
	/*
	 * Is Step filter
	 */
	public boolean isFilter();
}
