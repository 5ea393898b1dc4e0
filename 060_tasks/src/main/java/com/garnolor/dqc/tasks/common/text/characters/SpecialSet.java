package com.garnolor.dqc.tasks.common.text.characters;

/**
 * Simulate special set of characters (letter, lowercase, uppercase, digit, white, all).
 */
public class SpecialSet implements ITest {
  private int type;
  private CharacterSet omissionsSet;

  public SpecialSet(int type, CharacterSet omissionsSet) {
    this.type = type;
    this.omissionsSet = omissionsSet;
  }

  @Override
  public boolean contains(char c) {
    // Omissions subtract from the class: "[:letter:-x:]" matches every letter except x.
    return (matchType(c) && !omissionsSet.contains(c));
  }

  /**
   * Checking if given character fits the given type.
   * 
	 * @param c the character to test
	 * @return TRUE if the type matches the character given as the parameter
	 */
	private boolean matchType(char c) {
		// Classes use Character methods, so they cover Unicode, not just ASCII; only BMP chars are
		// tested since input is a single char.
		switch (type) {
			case ITest.TYPE_LETTER:
				return Character.isLetter(c);
			case ITest.TYPE_LOWERCASE:
				return Character.isLowerCase(c);
			case ITest.TYPE_UPPERCASE:
				return Character.isUpperCase(c);
			case ITest.TYPE_DIGIT:
				return Character.isDigit(c);
			case ITest.TYPE_WHITE:
				return Character.isWhitespace(c);
			case ITest.TYPE_ALL:
				return true;
			default:
				// Only reachable with a type code outside the constants, as parsing never passes
				// TYPE_EMPTY or TYPE_NOTYPE here.
				throw new IllegalStateException("Illegal type of constant.");
		}
	}
}
