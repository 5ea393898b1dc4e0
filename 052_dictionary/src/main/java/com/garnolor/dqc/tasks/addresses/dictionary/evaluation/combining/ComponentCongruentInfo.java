package com.garnolor.dqc.tasks.addresses.dictionary.evaluation.combining;

import com.garnolor.dqc.addresses.commons.runtime.congruity.Congruity;
import com.garnolor.dqc.addresses.commons.searching.StringOccurence;

/**
 * Object matching congruent. 
 */
class ComponentCongruentInfo extends ComponentMatchInfo {
  
    /**
     * Stored as passed and never checked for null.
     */
    private final Congruity congruity;
    
    /**
     * Constructor. Construct the congruent info.
     * @param group group for which this match belongs 
     * @param match found match
     * @param congruity associated congruity
     */
    public ComponentCongruentInfo(ComponentMatchGroup group, StringOccurence match, Congruity congruity) {
      super(group, match);
      this.congruity = congruity;
    }
    /**
     * Get associated congruity.
     * @return associated congruity
     */
    public Congruity getCongruity() {
      return congruity;
    }

}
