package com.garnolor.dqc.tasks.merge;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

/**
 * Enumeration of possible join types.
 */

public enum JoinType {
  INNER,
  OUTER,
  LEFT,
  RIGHT;

  /**
   * Utility method used for deserialization.
   * 
   * @param s String representation of join type.
   * @return Join type.
   */
  public static JoinType readResolve(String s) {
    // Converts the stored text back into a constant when a configuration is read; renaming a
    // constant breaks configurations that were saved with the old name.
    return EnumHelper.getEnumValue(JoinType.class, s);
  }
}
