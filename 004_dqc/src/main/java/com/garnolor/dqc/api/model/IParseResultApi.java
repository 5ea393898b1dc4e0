package com.garnolor.dqc.api.model;

/**
 * This class describes one match of compiled pattern rules.
 *
 * 
 */
public interface IParseResultApi{
  /**
   * Identifies this interface among the API interfaces. getRuleName returns null when parsing
   * failed completely. getTrash lists attribute symbols that no rule applied.
   */
  long apiId = 1120;
  /**
   * This method returns values caught for specified attributes 
   * @param attributeName the name of attribute
   * 
   * @return text captured for the attribute
   */
  public String[] getValues(String attributeName);
  /**
   * This method returns all attributes present in this result.
   * @return attribute name/s. 
   */
  public String[] getAttributes();
  /**
   * Return name or null if parsing failed completely
   * @return the rule name or null
   */
  public String getRuleName();
  
  /**
   * Returns attributes symbols which were not applied in rule
   * @return The name of the trash attributes.
   */
  public String[] getTrash(); 
}
