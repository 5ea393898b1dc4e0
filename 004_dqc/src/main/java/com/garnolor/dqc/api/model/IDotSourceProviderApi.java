package com.garnolor.dqc.api.model;

/**
 * This interface allows list all sources.
 * 
 * 
 */
public interface IDotSourceProviderApi{
  /**
   * Identifies this interface among the API interfaces. getSource returns null for an unknown id,
   * so callers must check the result. getDefaultSource is used when no source id is given.
   */
  long apiId = 351;
  /**
   * Default source. 
   * @return the source
   */
  public IDotSourceApi getDefaultSource();
  /**
   * Searches source with the name
   * @param sourceId search
   * @return source or null
   */
  public IDotSourceApi getSource(String sourceId);
  /**
   * List of sources
   * @return the sources.
   */
  public IDotSourceApi[] getSources();    
}
