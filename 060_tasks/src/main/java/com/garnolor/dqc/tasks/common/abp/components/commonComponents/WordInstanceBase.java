package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentInstanceBase;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

/**
 * This is a common base for instances of WordBase. Without a character set
 * all letters are allowed.
 */
public abstract class WordInstanceBase extends ComponentInstanceBase {
  private CharacterSet allowableChars;

  protected WordInstanceBase(final String chars) {
    // A null chars value leaves allowableChars null, which makes isAllowableChar use
    // Character.isLetter.
    if (chars != null)
      this.allowableChars = new CharacterSet(chars);
  }

  protected boolean isAllowableChar(final char c) {
    if (allowableChars == null)
      return Character.isLetter(c);
    else
      return allowableChars.contains(c);
  }
}
