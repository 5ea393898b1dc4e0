package com.garnolor.dqc.tasks.hadoop.io.avro.reader;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Path into an AVRO structure, made of tokens separated by {@value #PATH_TOKEN_DELIMITER}.
 */
public class AvroPath {
    public static final String PATH_TOKEN_DELIMITER = "/";
    public static final String PATH_TOKEN_CURRENT = ".";
    public static final String PATH_TOKEN_PARENT = "..";

    private List<AvroPathToken> tokens = new LinkedList<AvroPathToken>();


    public AvroPath() {
        super();
    }

    public AvroPath(String path) {
        // Split takes the delimiter as a regex, so it is quoted. Trailing empty parts are dropped,
        // but a leading or doubled delimiter yields an empty literal token, e.g. "/a" gives ["",
        // "a"].
        String[] parts = path.split(Pattern.quote(PATH_TOKEN_DELIMITER));
        for (String s : parts) {
            tokens.add(new AvroPathToken(s));
        }
    }

    public void validate(IValidationContext ctx, PathContext path, boolean allowSpecialTokens) {
        for (AvroPathToken t : tokens) {
            // special tokens have no name, so they are recognized by their type
            if (!allowSpecialTokens && (t.tokenType == AvroPathToken.TokenType.PARENT || t.tokenType == AvroPathToken.TokenType.CURRENT)) {
                ctx.addMessage(Severity.ERROR, "hadoop.io.avro.path.tokensNotAllowed",
                        new Object[] {t.tokenType == AvroPathToken.TokenType.PARENT ? PATH_TOKEN_PARENT : PATH_TOKEN_CURRENT}, path);
            }
            // An empty or blank name is an error only for literal tokens, since "." and ".." have a
            // null name.
            if (StringUtil.trimToNull(t.name) == null && AvroPathToken.TokenType.LITERAL.equals(t.tokenType)) {
                ctx.addMessage(Severity.ERROR, "hadoop.io.avro.path.emptyToken", null, path);
            }
        }
    }

    /**
     * Creates new {@link AvroPath} object adding token at the end of path.
     * Original path is not touched.
     * @param token to append
     * @return new {@link AvroPath} with given token
     */
    public AvroPath appendToken(AvroPathToken token) {
        AvroPath p = new AvroPath();
        p.tokens.addAll(this.tokens);
        p.tokens.add(token);
        return p;
    }

    /**
     * Creates a path with all tokens of origin path and the path passed as argument.
     * Original paths are not touched.
     * @param path to append
     * @return new {@link AvroPath} with this path and given path.
     */
    public AvroPath append(AvroPath path) {
        AvroPath p = new AvroPath();
        p.tokens.addAll(this.tokens);
        p.tokens.addAll(path.tokens);
        return p;
    }

    /**
     * Assumes at least one token; on an empty path the removal throws IndexOutOfBoundsException.
     */
    public AvroPath cutFirst() {
        AvroPath p = new AvroPath();
        p.tokens.addAll(this.tokens);
        p.tokens.remove(0);
        return p;
    }

    /**
     * Creates a copy of the path.
     * @return new {@link AvroPath} with all tokens of this path
     */
    public AvroPath copy() {
        AvroPath p = new AvroPath();
        p.tokens.addAll(this.tokens);
        return p;
    }

    public AvroPathToken get(int index) {
        return tokens.get(index);
    }

    public int length() {
        return tokens.size();
    }

    /**
     * One path step: ".." and "." become PARENT and CURRENT with a null name, anything else is a
     * LITERAL with its text as the name.
     */
    public static class AvroPathToken {
        private final String name;
        private final TokenType tokenType;

        public TokenType getTokenType() {
            return tokenType;
        }

        public AvroPathToken(String token) {
            if (PATH_TOKEN_PARENT.equals(token)) {
                name = null;
                tokenType = TokenType.PARENT;
            } else if (PATH_TOKEN_CURRENT.equals(token)) {
                name = null;
                tokenType = TokenType.CURRENT;
            } else {
                name = token;
                tokenType = TokenType.LITERAL;
            }
        }

        public boolean matches(IWrapper wrapper) {
            // For special tokens the name is null, so this asks whether the wrapper lists a null
            // name.
            return wrapper.names().contains(name);
        }

        public boolean matches(AvroPathToken token) {
            // Throws NullPointerException when this token is PARENT or CURRENT, because their name
            // is null.
            return this.name.equals(token.name) && this.tokenType == token.tokenType;
        }

        public enum TokenType {
            PARENT, CURRENT, LITERAL
        }

    }

}
