package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a dotted path into tokens, for example a."b.c".@ gives a, b.c and @; not thread-safe,
 * since parse state is kept in fields.
 */
public class ParquetPathParser {

    public static final char QUOTE_CHAR = '\"';
    public static final char DELIMITER_CHAR = '.';
    private final String path;
    private List<ParquetPath.ParquetPathToken> tokens;
    private int currentPosition;

    public ParquetPathParser(String path) {
        this.path = path;
    }

    /**
     * Parses the path into tokens
     *
     * @return parsed tokens
     * @throws ParquetPathException for errors in the path
     */
    public List<ParquetPath.ParquetPathToken> parseTokens() throws ParquetPathException {
        tokens = new ArrayList<ParquetPath.ParquetPathToken>();
        // State is reset on every call, so one parser instance can parse its path more than once.
        currentPosition = 0;
        String token = null;
        while ((token = nextToken()) != null) {
            addToken(token);
        }
        return tokens;
    }

    /**
     * Checks delimiter start and end, reads the token into the proper method
     *
     * @return next token or null if already at the end
     * @throws ParquetPathException for error in the path
     */
    private String nextToken() throws ParquetPathException {
        if (currentPosition >= path.length()) {
            return null;
        }
        char character = path.charAt(currentPosition);
        // A delimiter is expected between every two tokens; it cannot come first or last, and two
        // delimiters cannot be adjacent.
        if (character == DELIMITER_CHAR) {
            if (currentPosition == 0) {
                throw new ParquetPathException("Path cannot start with delimiter");
            }
            if (currentPosition == path.length() - 1) {
                throw new ParquetPathException("Path cannot end with delimiter");
            }
            currentPosition++;
            character = path.charAt(currentPosition);
            if (character == DELIMITER_CHAR) {
                throw new ParquetPathException("Unnecessary delimiter");
            }
        } else if (currentPosition > 0) {
            // A closing quote followed directly by another character, as in "a"b, ends up here.
            throw new ParquetPathException("Missing delimiter at position " + (currentPosition + 1));
        }

        if (character == QUOTE_CHAR) {
            return nextTokenInsideQuotes();
        } else {
            return nextTokenOutsideQuotes();
        }
    }

    /**
     * Parses the quoted token. Expects that the current start is on an opening quote. Reads the token
     * until the closing quote and sets the next starting position to after the closing quote.
     *
     * @return next token
     * @throws ParquetPathException for incorrectly quoted token
     */
    private String nextTokenInsideQuotes() throws ParquetPathException {
        // There is no escape for quotes, so a quoted name cannot contain a quote; "" yields an
        // empty token, which is rejected later.
        int endIndex = path.indexOf(QUOTE_CHAR, currentPosition + 1);
        if (endIndex == -1) {
            throw new ParquetPathException("Path does not have ending quote");
        }
        String token = path.substring(currentPosition + 1, endIndex);
        currentPosition = endIndex + 1;
        return token;
    }


    /**
     * Reads the token that is not in quotes. The token ends at the end of the path or at the delimiter.
     *
     * @return next token
     * @throws ParquetPathException in case of quotes in not-quoted token
     */
    private String nextTokenOutsideQuotes() throws ParquetPathException {
        int startIndex = currentPosition;
        while (currentPosition < path.length()) {
            char character = path.charAt(currentPosition);
            if (character == QUOTE_CHAR) {
                // A quote is allowed only at the start of a token.
                throw new ParquetPathException("Missing delimiter at position " + (currentPosition + 1));
            } else if (character == DELIMITER_CHAR) {
                // The delimiter is left unconsumed so the next call can check what surrounds it.
                return path.substring(startIndex, currentPosition);
            }
            currentPosition++;
        }
        return path.substring(startIndex);
    }

    /**
     * Adds a token, checks for empty and only-last '@' tokens
     *
     * @param token token to add
     * @throws ParquetPathException for an empty token or a token after '@'
     */
    private void addToken(String token) throws ParquetPathException {

        // An empty path gives no tokens at all, but an empty quoted name is an error.
        if (token.isEmpty()) {
            throw new ParquetPathException("Token cannot be empty");
        } else if (!tokens.isEmpty() && tokens.get(tokens.size() - 1).getTokenType().equals(ParquetPath.ParquetPathToken.TokenType.CURRENT)) {
            throw new ParquetPathException("Token " + ParquetPath.PATH_TOKEN_CURRENT + " must be the last one");
        }

        tokens.add(new ParquetPath.ParquetPathToken(token));
    }

}
