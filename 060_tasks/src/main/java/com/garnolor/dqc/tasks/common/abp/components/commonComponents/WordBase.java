package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentBase;

/**
 * Common parent for word-like components. They can be configured
 * via optional 'chars' configuration property.<br>
 * 
 * <i>Syntax of 'chars':</i><br>
 * Optional parameter 'chars' could determine which characters should be allowed
 * for the component. <code>
 *  "chars" uses the character set syntax of CharacterSet.
 * </code> <i>The syntax  does not include properties minLength and maxLength.</i>
 */
public abstract class WordBase extends ComponentBase {
  /**
   * A null value means no character set was configured, and instances then fall back to accepting
   * letters only.
   */
  private String chars;

  /**
   * Create the instance using a component name.
   */
  public WordBase(final String name) {
    super(name);
  }

  /**
   * Get string with accepted characters.
   */
  public String getChars() {
    return chars;
  }

  /**
   * Set allowed characters.
   * 
   * @param chars see class
   *        {@link com.garnolor.dqc.tasks.common.text.characters.CharacterSet}
   */
  public void setChars(String chars) {
    this.chars = chars;
  }

}
