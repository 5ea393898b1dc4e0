package com.garnolor.dqc.api.model;

/**
 * Data record processed during running model.
 * 
 * 
 */

public interface IRecordApi{
  /**
   * Identifies this interface among the API interfaces. Cell indexes follow the column order of
   * getRecordFormat. getValue may return null.
   */
  long apiId = 1111;
  
  /**
   * Returns value stored at specified cell index
   * 
   * @param index record id
   * @return the value or null
   */
  public Object getValue(int index);
  
  /**
   * Stores a value at specified cell. 
   * 
   * @param index record id
   * @param value to store
   */
  public void setValue(int index, Object value);
  
  /**
   * Returns format of this data row. 
   * @return format
   */
  public IRecordFormatApi getRecordFormat();
}
