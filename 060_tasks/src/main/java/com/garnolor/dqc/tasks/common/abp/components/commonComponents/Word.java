package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

/**
 * <p>
 * WORD component is used for words/strings containing specified characters. If
 * not specified all letters are accepted. The current implementation reads
 * the WORD component from a single token.
 * </p>
 * <p>
 * <i>Configuration properties</i>:
 * </p>
 * <ul>
 * <li>minLength - integer specifying minimal string length for the component
 * (default 2)</li>
 * <li>maxLength - integer specifying maximal string length for the
 * component</li>
 * <li>chars - field specified with optional parameters, which could determine
 * the characters allowed in word (default '[:letter:]')</li>
 * </ul>
 * 
 * <p>
 * Default full definition of the component is:<br>
 * WORD:minLength=2,maxLength=100000,chars='[:letter:]'
 * </p>
 */
public class Word extends WordBase {

  private int minLength = 2;
  /**
   * The default maximum is unbounded, even though getFullDefinition advertises maxLength=100000.
   */
  private int maxLength = Integer.MAX_VALUE;

  public Word() {
    super("WORD");
  }

  @Override
  public String getFullDefinition() {
    // This is a fixed text. It does not reflect values set through setMinLength, setMaxLength or
    // setChars.
    return getName() + ":minLength=2,maxLength=100000,chars='[:letter:]'";
  }

  public int getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  public int getMinLength() {
    return minLength;
  }

  public void setMinLength(int min) {
    this.minLength = min;
  }

  @Override
  public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext ctx) {
    return new TheInstance();
  }

  private class TheInstance extends WordInstanceBase {
    /**
     * Create instance of the word component.
     */
    private TheInstance() {
      // getChars() is read when the instance is created, so an instance keeps the character set it
      // was built with.
      super(getChars());
    }

    /**
     * <p>
     * Parse WORD component. The component is accepted if all the characters of
     * the token are allowed and the length of the token is in range
     * [minLength,maxLength].
     * </p>
     * <p>
     * After the token is accepted the parser tries to extend the context.
     * </p>
     */
    @Override
    public boolean parse(IParserContext ctx) {
      if (ctx.isAtTheEnd())
        return false;

      String token = ctx.getCurrentToken();
      // A rejected token is not consumed and the context is left untouched.
      if (!accept(token))
        return false;
      else {
        ctx.nextToken();
        return ctx.extend();
      }
    }

    /**
     * <p>
     * Tests the whole string against allowed characters and defined length range
     * [minLength, maxLength].
     * </p>
     */
    private boolean accept(String token) {
      // The characters are checked before the length. An empty token passes the character loop and
      // is then rejected because minLength defaults to 2.
      char[] ca = token.toCharArray();
      for (int i = 0; i < ca.length; i++) {
        if (!isAllowableChar(ca[i]))
          return false;
      }
      return minLength <= token.length() && token.length() <= maxLength;
    }

    @Override
    public boolean accept(String result, IParserContext ctx) {
      return accept(result);
    }
  }
}
