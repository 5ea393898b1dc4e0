package com.garnolor.dqc.tasks.common.usersteps;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains input columns comments for all component inputs.
 *
 */
public class InputStepColsComments {

  private Map col2Comments = new HashMap();


  /**
   * Returns null when no comment was recorded for that step and index.
   */
  String getComment(String step, int index){
    return (String) col2Comments.get(mapKey(step, index));
  }

  public void addComment(String inputStepName, String comment, int index) {
    // A second comment for the same step and index replaces the first.
    col2Comments.put(mapKey(inputStepName, index), comment);
  }

  /**
   * @param step
   * @param index
   * @return Key for map
   */
  private String mapKey(String step, int index){
    return step + '\0' + index;
  }
}
