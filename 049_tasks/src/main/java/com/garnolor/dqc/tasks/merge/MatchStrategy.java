package com.garnolor.dqc.tasks.merge;

/** 
 * Enumeration of possible match strategies.
 */
public enum MatchStrategy {
  /**
   * MERGE is the default choice; the HASH variants hash one input, which is named by the suffix.
   */
  MERGE,
  HASH_LEFT,
  HASH_RIGHT,
  
}
