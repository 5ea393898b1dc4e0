package com.garnolor.dqc.api.model;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * This interface is easy model of one parameter in script.
 */
public interface IParameterApi {
  /**
   * Identifies this interface among the API interfaces. Call setValue only when isSetable is true,
   * which means a getter and setter pair backs the parameter. Pass null only when isNullable is
   * true. getComment may return null.
   */
  long apiId = 18;

  /**
   * Returns the name of the parameter
   *
   * @return the name
   */
  public String getName();
  /**
   * Returns annotations for the parameter.
   *
   * @return annotations
   */
  public Annotation[] getAnnotations();
  /**
   * Returns the value stored in the parameter
   *
   * @return the value
   */
  public  Object getValue();
  /**
   * Return original class passed for simple use.
   * @return the backing class.
   */
  public Class getBackingClass();
  /**
   * Return is parameter setable (meaning is it getter/setter pair)
   * @return true/false
   */
  public boolean isSetable();

  /*
   * Return is parameter nullable
   * @return true/false
   */
  public boolean isNullable();
  /*
   * Sets the value of the parameter
   */
  public void setValue(Object value);
  /*
   * Returns the custom comment for the element
   * @return comment or null
   */
  public String getComment();
  /**
   * Creates new instance
   *
   * @return new instance
   */
  public Object createNewInstance();
  /*
   * Returns the type
   * @return the type
   */
  public Type getReturnType();
}
