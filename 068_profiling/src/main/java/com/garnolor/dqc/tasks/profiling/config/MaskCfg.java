/*
 * Defines a named mask built from an array of character groups, plus a copyOther flag that
 * defaults to true. The setter turns a null group array into CharacterGroup.NOGROUP, so the getter
 * never returns null.
 */
package com.garnolor.dqc.tasks.profiling.config;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.tasks.common.text.CharacterGroup;

@DisplayExpression("${name}")
public class MaskCfg {
  /**
   * Shared empty array, public so other code can use it in place of null for a mask list.
   */
  public final static MaskCfg[] NOMASKS = new MaskCfg[0];
  private String               name;
  /**
   * Starts as the shared CharacterGroup.NOGROUP constant instead of null.
   */
  private CharacterGroup[]     characterGroups = CharacterGroup.NOGROUP;
  /**
   * Defaults to true when no configuration sets it.
   */
  private boolean              copyOther = true;
  
  @Required
  @DisplayPriority(priority = 50)
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  @Required
  @DisplayPriority(priority = 60)
  public CharacterGroup[] getCharacterGroups() {
    return characterGroups;
  }

  public void setCharacterGroups(CharacterGroup[] maskCharacterGroups) {
    // Null falls back to NOGROUP, so callers can iterate without a null check.
    this.characterGroups = maskCharacterGroups==null ? CharacterGroup.NOGROUP : maskCharacterGroups;
  }

  public boolean isCopyOther() {
    return copyOther;
  }

  public void setCopyOther(boolean copyOther) {
    this.copyOther = copyOther;
  }

}
