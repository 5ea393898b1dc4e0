package com.garnolor.dqc.commons.util;

import java.io.CharArrayWriter;

/**
 * Tokenizer with a support of quoted parts of inner stream, that can contain delimiter.
 */
public class StringTokenizerQuotingSupported {
    private final char delimiter;
    private final char quoteChar;
    private final char escapeChar;
    private final char[] s;
    
    /**
     * Possition of last non-processed token start.
     */
    private int position = 0;

    /**
     * Construks tokenizer.
     * @param s string to tokenize.
     * @param quoteChar char which quotes the delimiter string.
     * @param escapeChar character that escapes characters inside the quoted part.
     * @param delimiter delimiter char
     */
    public StringTokenizerQuotingSupported(String s, char quoteChar, char escapeChar, char delimiter) {
        // A null input is kept as null, so hasMoreTokens reports false and nextToken returns null
        // at once.
        this.s = s==null?null:s.toCharArray();
        this.quoteChar = quoteChar;
        this.escapeChar = escapeChar;
        this.delimiter = delimiter;
    }

    /**
     * Returns next token.
     * @return token string or null if all the s if consumed.
     * @throws TokenizerParseException thrown when escape is last char or s ends inside quoting.
     */
    public String nextToken() throws TokenizerParseException {
        if (!hasMoreTokens()) return null;
        
        boolean insideQuotedString = false;
        boolean afterEscapeChar = false;
        char c;
        CharArrayWriter tokenStream = new CharArrayWriter();
        
        // Quote characters are dropped from the token; only the text between them is written out.
        while (position < s.length) {
            c = s[position++];
            //delimiter - check weather it should be added as a token or is inside quoted token.
            if (c == delimiter && !insideQuotedString) break;
            //check if beginning or end of quoted string or an escaped one.
            if (c == quoteChar && !afterEscapeChar) {
                // A quote always toggles quoting when no escape is pending, even in the middle of
                // a token, so a"b,c"d gives one token, ab,cd.
                insideQuotedString = !insideQuotedString;
            } else if (c == escapeChar && insideQuotedString) {
                // A doubled escape char writes one literal escape char. Escapes count only inside
                // quotes.
                if (afterEscapeChar) {
                    tokenStream.write(c);
                }
                afterEscapeChar = !afterEscapeChar;
            } else {
                // Any character after an escape is written literally, which lets an escaped quote
                // stay inside the quoted part.
                if (afterEscapeChar) {
                    afterEscapeChar = false;
                }
                tokenStream.write(c);
            }
        }
        // These checks run after the loop, so an unclosed quote consumes the rest of the input
        // before the exception is thrown.
        if (insideQuotedString) {
            throw new TokenizerParseException("Unclosed quoted string.");
        } else if (afterEscapeChar) {
            throw new TokenizerParseException("No character after escape character.");
        }
        // A trailing delimiter gives no empty final token, because hasMoreTokens is false once
        // position reaches the end.
        return tokenStream.toString();
    }
    
    /**
     * Check if there are some tokens to process.
     * @return true if there are some tokens to process
     */
    public boolean hasMoreTokens() {
        return s!=null && position<s.length;
    }
    
    public class TokenizerParseException extends Exception {
        private static final long serialVersionUID = 1L;
        public TokenizerParseException(String msg) {
            super(msg);
        }
    }
}
