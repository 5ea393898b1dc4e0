package com.garnolor.dqc.api.model;

import com.garnolor.dqc.api.enums.IAccessModeEnum;
import com.garnolor.dqc.api.enums.IColumnTypeEnum;

/**
 * This interface provides description of one column in one dataset.
 */
public interface IColumnInfoApi{
  /**
   * Identifies this interface among the API interfaces. getType returns only a type category with
   * no technical details. getDesc may return null, so callers must check for it.
   */
  long apiId = 3;
  /**
   * Returns an access mode of this column
   * @return access mode
   */
  public IAccessModeEnum getAccessMode();
  /**
   * Returns a name of this column
   * @return the name
   */
  public String getName();
  /**
   * Returns a type of data in this column. There are no 
   * technical details about the type, only category.
   * @return the type
   */
  public IColumnTypeEnum getType();
  /**
   * Returns description supplied
   * @return the description or null
   */
  public String getDesc();
}
