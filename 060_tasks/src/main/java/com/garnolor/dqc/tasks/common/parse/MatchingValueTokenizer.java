package com.garnolor.dqc.tasks.common.parse;

import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.strings.IAnnotatedText;
import com.garnolor.dqc.tasks.common.strings.StringAnnotatedText;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

/**
 * Tokenizer wrapper that turns the input into matching values
 * (see {@link MatchingValueGenerator#constructMatchingValue(String)}) 
 * and keeps the original text of each token.  
 */
public class MatchingValueTokenizer implements ITokenizer {
  
  private final ITokenizer delegate;
  private final MatchingValueGenerator mvg;
  private final boolean matchThenTokenize;

  /**
   * @param matchThenTokenize If true, constructed matching value is fed to tokenizer
   *                          before tokenization. Otherwise  
   *                          the input is provided during tokenization but normalization 
   *                          is done for every token separately.
   */
  public MatchingValueTokenizer(ITokenizer delegate, MatchingValueGenerator mvg, boolean matchThenTokenize) {
    this.delegate = delegate;
    this.mvg = mvg;
    this.matchThenTokenize = matchThenTokenize;
  }

  @Override
  public Token[] tokenizeToTokens(IAnnotatedText text, boolean returnAllTokens) {
    // In this mode the whole input is normalised before the delegate tokenizes it, so the token
    // boundaries come from the normalised text.
    if (matchThenTokenize) {
      IAnnotatedText mvText = mvg.constructAnnotatedMatchingValue(text.getValue());
      return delegate.tokenizeToTokens(mvText, returnAllTokens);
    } else {
      Token[] toks = delegate.tokenizeToTokens(text, returnAllTokens);
      Token[] resToks = new Token[toks.length];
      // The offset follows the delegate's tokens in order; each token is located in the original
      // text from the current position, so skipped separators do not shift the substrings.
      int offset = 0;
      for (int i = 0; i < toks.length; i++) {
        Token t = toks[i];
        int start = text.getValue().indexOf(t.getValue(), offset);
        if (start >= 0) {
          offset = start;
        }
        // Each token gets its normalised value and the matching slice of the original text, and
        // keeps its type.
        resToks[i] = new Token(mvg.constructMatchingValue(t.getValue()),
                               text.createSubstring(offset, offset + t.getValue().length()), 
                               t.getType());
        offset += t.getValue().length();
      }
      return resToks;
    }
  }

  @Override
  public String[] tokenize(String str, boolean returnAllTokens) {
    if (str == null) {
      // A null input yields an empty array rather than an exception.
      return new String[0];
    } else {
      Token[] tokens = tokenizeToTokens(new StringAnnotatedText(str), returnAllTokens);
      final String[] out = new String[tokens.length];
      for (int i = 0; i < tokens.length; i++) {
        out[i] = tokens[i].getValue();
      }
      return out;
    }
  }
}
