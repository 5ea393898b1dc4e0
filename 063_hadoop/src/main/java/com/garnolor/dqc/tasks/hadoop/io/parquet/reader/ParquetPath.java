/*
 * Represents a path into nested Parquet groups as a list of tokens. A path is parsed from a dotted
 * string by ParquetPathParser or built token by token. append, appendToken, cutFirst and copy each
 * return a new ParquetPath and leave the receiver's list unchanged. A token of exactly "@" is of
 * type CURRENT; all other tokens are LITERAL field names.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupValueSource;

import java.util.ArrayList;
import java.util.List;

public class ParquetPath {

    /**
     * The delimiter is ".", the root is an empty path, and "@" marks the current group.
     */
    public static final String PATH_TOKEN_DELIMITER = String.valueOf('.');
    public static final String PATH_TOKEN_ROOT = "";
    public static final String PATH_TOKEN_CURRENT = "@";

    private List<ParquetPathToken> tokens;

    public ParquetPath() {
        tokens = new ArrayList<ParquetPathToken>();
    }

    public ParquetPath(ParquetPathToken token) {
        tokens = new ArrayList<ParquetPathToken>();
        tokens.add(token);
    }

    /**
     * A null string yields the root path. A parse error becomes an unchecked RuntimeException,
     * whereas validate reports the same error as a message. For example, a."b.c".@ parses to the
     * tokens a, b.c and @.
     */
    public ParquetPath(String path) {
        tokens = new ArrayList<ParquetPathToken>();
        if (path != null) {
            try {
                tokens.addAll(new ParquetPathParser(path).parseTokens());
            } catch (ParquetPathException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Parses only to report errors to the validation context; the tokens are discarded.
     */
    public static void validate(String path, IValidationContext ctx, PathContext pathContext) {
        try {
            new ParquetPathParser(path).parseTokens();
        } catch (ParquetPathException e) {
            ctx.addMessage(Severity.ERROR, "hadoop.parquet.path.invalid", new Object[]{path, e.getMessage()}, pathContext);
        }
    }

    public ParquetPath append(ParquetPath path) {
        ParquetPath p = new ParquetPath();

        p.tokens.addAll(tokens);
        p.tokens.addAll(path.tokens);

        return p;
    }

    public ParquetPath appendToken(ParquetPathToken token) {
        ParquetPath p = new ParquetPath();

        p.tokens.addAll(tokens);
        p.tokens.add(token);

        return p;
    }

    /**
     * Copies the tokens, then drops the first one. The path must hold at least one token, or
     * remove(0) throws IndexOutOfBoundsException.
     */
    public ParquetPath cutFirst() {
        ParquetPath p = new ParquetPath();

        p.tokens.addAll(tokens);

        p.tokens.remove(0);

        return p;
    }

    public ParquetPath copy() {
        ParquetPath p = new ParquetPath();

        p.tokens.addAll(tokens);

        return p;
    }

    public ParquetPathToken get(int index) {
        return tokens.get(index);
    }

    public ParquetPathToken getFirst() {
        return (tokens.size() > 0 ? tokens.get(0) : null);
    }

    /**
     * Only the last token is checked.
     */
    public boolean isCurrent() {
        return this.getLast().getTokenType().equals(ParquetPathToken.TokenType.CURRENT);
    }

    public ParquetPathToken getLast() {
        return (tokens.size() > 0 ? tokens.get(tokens.size() - 1) : null);
    }

    /**
     * Skips a trailing "@". For example, both a.b.@ and a.b return the token b.
     */
    public ParquetPathToken getLastFieldname() {
        if (this.isCurrent()) {
            return tokens.get(tokens.size() - 2);
        } else {
            return this.getLast();
        }
    }

    public int length() {
        return tokens.size();
    }

    public boolean isRoot() {
        return length() == 0;
    }

    /**
     * Joins the token names with "." and then removes the trailing delimiter. For example, the
     * tokens a and b give "a.b", and the root path gives "".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (ParquetPathToken token : tokens) {
            sb.append(token.name);
            sb.append(PATH_TOKEN_DELIMITER);
        }
        if (tokens.size() > 0) {
            sb.deleteCharAt(sb.lastIndexOf(PATH_TOKEN_DELIMITER));
        }

        return sb.toString();
    }

    public static class ParquetPathToken {

        private final String name;
        private final TokenType tokenType;

        public TokenType getTokenType() {
            return tokenType;
        }

        public String getName() {
            return name;
        }

        /**
         * Only the exact string "@" becomes CURRENT.
         */
        public ParquetPathToken(String token) {
            if (PATH_TOKEN_CURRENT.equals(token)) {
                this.name = PATH_TOKEN_CURRENT;
                this.tokenType = TokenType.CURRENT;
            } else {
                this.name = token;
                this.tokenType = TokenType.LITERAL;
            }
        }

        /**
         * Matches when the group's type has a field with this token's name.
         */
        public boolean matches(IGroupValueSource gvs) {
            return gvs.getType().containsField(name);
        }

        /**
         * Two tokens match when both their name and their token type are equal.
         */
        public boolean matches(ParquetPathToken token) {
            return (this.name.equals(token.name) && this.tokenType == token.tokenType);
        }

        public enum TokenType {
            CURRENT,
            LITERAL
        }
    }


}
