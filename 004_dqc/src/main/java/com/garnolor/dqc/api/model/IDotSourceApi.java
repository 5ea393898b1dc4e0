package com.garnolor.dqc.api.model;

/**
 * This class provides access to any data source.
 * Source is object loading data from external source, one case of such object
 * may be text file or table.
 * 
 * 
 */
public interface IDotSourceApi{
  /**
   * Identifies this interface among the API interfaces. getSourceIdentificationName is used as the
   * prefix that qualifies column names, for example with a database or model name.
   */
  long apiId = 350;
  /**
   * This method specifies record format for one table, one file etc
   *
   * @return record format
   */
  public IRecordFormatApi getRecordFormat();

  /**
   * Returns identifier for this source. This method provides prefixing the
   * column name with database, model or similar
   *
   * @return identifier. 
   */
  public String getSourceIdentificationName();
}
