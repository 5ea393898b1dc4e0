package com.garnolor.dqc.api.model;

/**
 * This interface provides API method allowing to claim structure description
 * of data set format. 
 * 
 * 
 * 
 */
public interface IRecordFormatApi{
  /**
   * Identifies this interface among the API interfaces. getColumnByName returns null when no
   * column has exactly that name. The index of a column in getColumns is its cell index in records
   * created by createRecord.
   */
  long apiId = 8;

  /**
   * This method returns details about each column.
   *
   * @return column description
   */
  public IColumnInfoApi[] getColumns();
  /**
   * This method returns details about the column with exact name
   *
   * @param columnName target column name
   * @return column description or <tt>null</tt>
   */
  public IColumnInfoApi getColumnByName(String columnName);  
	/**
	 * This method creates an record implementation for this format. Only
	 * API class is returned
	 *
	 * @return the new record
	 */
	public IRecordApi createRecord();  
}
