package com.garnolor.dqc.expressions.compile;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CharStream;

/**
 * Lower-cases the input text letters so that lexer can ignore case.
 */
public class CaseInsensitiveLetterCharStream extends ANTLRStringStream {

    private static final char NALETTER = 1;

    public CaseInsensitiveLetterCharStream(String input) {
        super(input);
    }

    /**
     * Only lookahead is changed; token text is still taken from the input as written.
     */
    @Override
    public int LA(int i) {
        int c = super.LA(i);

        // EOF is returned before any mapping so it is not altered.
        if(c == CharStream.EOF) {
            return c;
        }

        if(c>='A' && c<='Z') {
            c = Character.toLowerCase(c);
        }

        // Letters outside of ASCII a-z are mapped to NALETTER, other characters are kept.
        if(c>='a' && c<='z') {
            return c;
        } else {
            if (Character.isLetter(c)) {
                return NALETTER;
            }
            return c;
        }
    }
}
