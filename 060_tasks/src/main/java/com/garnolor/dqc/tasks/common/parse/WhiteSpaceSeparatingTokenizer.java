/*
 * Tokenizer in which characters from the configured whitespace definition always act as
 * separators. The constructor builds one CharacterSet from the config, and each processor from
 * createTokenizerProcessor reuses it to filter characters before the ConfigurableTokenizer
 * processor handles them.
 */
package com.garnolor.dqc.tasks.common.parse;

import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

/**
 * Configurable tokenizer where whitespaces are always treated as token separators.
 */
public class WhiteSpaceSeparatingTokenizer extends ConfigurableTokenizer {

  private final CharacterSet whiteSpaceSet;


  public WhiteSpaceSeparatingTokenizer(ConfigurableTokenizerConfig config) {
    super(config);
    this.whiteSpaceSet = new CharacterSet(config.getWhiteSpaceDefinition());
  }


  @Override
  public AbstractTokenizer.ITokenizerProcessor createTokenizerProcessor(boolean returnSeparators) {
    return new WSSFilter(this, returnSeparators);
  }

  private static class WSSFilter extends ConfigurableTokenizer.TokenizerProcessor {
    private final CharacterSet whiteSpaceSet;

    private WSSFilter(WhiteSpaceSeparatingTokenizer tok, boolean returnSeparators) {
      super(tok, returnSeparators);
      this.whiteSpaceSet = tok.whiteSpaceSet;
    }


    @Override
    protected void processChar(char ch, int position, int token) {
      // Characters already matched to a token pass through unchanged. Unmatched whitespace is
      // passed on as type -2. Any other unmatched character first flushes the pending token when
      // currentType is -1.
      if (token >= 0) {
        super.processChar(ch, position, token);
      } else if (whiteSpaceSet.contains(ch)) {
        super.processChar(ch, position, -2); // processed as whitespace
      } else {
        if (currentType == -1) {
          flushToken(position, -1);
        }
        super.processChar(ch, position, token);
      }
    }

  }

}
