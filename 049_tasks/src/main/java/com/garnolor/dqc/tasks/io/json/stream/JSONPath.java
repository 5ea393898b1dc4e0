/*
 * Parses dotted JSON path text into a list of tokens: "$" for root, "@" for current, and literal
 * names, where a quoted name containing dots stays one token. Syntax is checked separately by
 * validate against a whole-string regex. append, cut, copy and normalize build new instances and
 * leave the receiver unchanged. equals and isPrefixOf compare token by token, with literals
 * matched by name and "$" and "@" matched by kind.
 */
package com.garnolor.dqc.tasks.io.json.stream;

import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSONPath {

  public static final String PATH_TOKEN_DELIMITER = ".";
  public static final String PATH_TOKEN_CURRENT = "@";
  public static final String PATH_TOKEN_ROOT = "$";
  /**
   * The alternatives are tried in order: "$", a quoted dotted name, a plain name made of letters,
   * digits, "_" and "-", then "@". Dots and other characters are skipped by find, so "$.a.\"b.c\""
   * yields $, a and b.c.
   */
  private static final Pattern DOTTED_PATH_PATTERN = Pattern.compile(
    "\\$|(\"([\\p{L}\\p{N}_-]+\\.)+([\\p{L}\\p{N}_-]+)\")|([\\p{L}\\p{N}_-]+)|@");
  private static final String DOTTED_PATH_REGEX = "(\"([\\p{L}\\p{N}_-]+\\.)+([\\p{L}\\p{N}_-]+)\")";
  /**
   * Accepts a lone "$", or an optional "$." followed by name segments ending in dots and a last
   * segment that is a name, a quoted name or "@". So "$.a.@" passes but "@.a" does not.
   */
  private static final String PATH_VALIDATION_REGEX = "\\$|(\\$\\.)?"
    + "(([\\p{L}\\p{N}_-]+\\.)|(\"([\\p{L}\\p{N}_-]+\\.)+([\\p{L}\\p{N}_-]+)\"\\.))*"
    + "(([\\p{L}\\p{N}_-]+)|(\"([\\p{L}\\p{N}_-]+\\.)+([\\p{L}\\p{N}_-]+)\")|@)";
  public static class JSONPathToken {

    public TokenType getTokenType() {
      return tokenType;
    }

    public enum TokenType {
      CURRENT, ROOT, LITERAL
    }

    private final String name;
    private final TokenType tokenType;

    public JSONPathToken(String token) {
      if (PATH_TOKEN_CURRENT.equals(token)) {
        name = null;
        tokenType = TokenType.CURRENT;
      } else if (PATH_TOKEN_ROOT.equals(token)) {
        name = null;
        tokenType = TokenType.ROOT;
      } else {
        name = token;
        tokenType = TokenType.LITERAL;
      }
    }

    /**
     * For ROOT and CURRENT tokens the kinds alone must agree. The name is compared only for
     * literals, so their null name is never dereferenced.
     */
    public boolean matches(JSONPathToken token) {
      return tokenType == token.tokenType
        && (tokenType != TokenType.LITERAL || name.equals(token.name));
    }

    public String getName() {
      return name;
    }
  }

  private List<JSONPathToken> tokens = new ArrayList<>();

  public JSONPath() {
  }

  public JSONPath(String path) {
    Matcher m = DOTTED_PATH_PATTERN.matcher(path);
    while (m.find()) {
      String token = m.group();
      // quoted dotted names are kept as one token without the quotes
      if (token.matches(DOTTED_PATH_REGEX)) {
        token = token.substring(1, token.length() - 1);
      }
      tokens.add(new JSONPathToken(token));
    }
  }

  public static void validate(String path, IValidationContext ctx,
    PathContext pathContext, boolean allowSpecialTokens) {
    // String.matches needs the whole text to match, so trailing junk fails; the rejected path is
    // passed as the message argument.
    if (!path.matches(PATH_VALIDATION_REGEX)) {
      ctx.addMessage(Severity.ERROR, "tasks.json.path.invalid", new Object[]{path},
        pathContext);
    }
  }

  public JSONPath appendToken(JSONPathToken token) {
    JSONPath p = new JSONPath();
    p.tokens.addAll(tokens);
    p.tokens.add(token);
    return p;
  }

  public JSONPath append(JSONPath path) {
    JSONPath p = new JSONPath();
    p.tokens.addAll(tokens);
    p.tokens.addAll(path.tokens);
    return p;
  }

  /**
   * Calling this on an empty path throws IndexOutOfBoundsException.
   */
  public JSONPath cutFirst() {
    JSONPath p = new JSONPath();
    p.tokens.addAll(tokens);
    p.tokens.remove(0);
    return p;
  }

  /**
   * On an empty path the index is -1, which throws IndexOutOfBoundsException.
   */
  public JSONPath cutLast() {
    JSONPath p = new JSONPath();
    p.tokens.addAll(tokens);
    p.tokens.remove(p.tokens.size() - 1);
    return p;
  }

  public JSONPath copy() {
    JSONPath p = new JSONPath();
    p.tokens.addAll(tokens);
    return p;
  }

  public JSONPathToken get(int index) {
    return tokens.get(index);
  }

  public int length() {
    return tokens.size();
  }

  /**
   * Only "@" tokens are dropped, so [ROOT, a, CURRENT] becomes [ROOT, a]. Paths compared for
   * equality should be normalized the same way.
   */
  public JSONPath normalize() {
    JSONPath p = new JSONPath();
    for (JSONPathToken t : tokens) {
      if (t.getTokenType() == JSONPathToken.TokenType.LITERAL
        || t.getTokenType() == JSONPathToken.TokenType.ROOT) {
        p.tokens.add(t);
      }
    }
    return p;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (o instanceof JSONPath) {
      JSONPath other = (JSONPath) o;
      JSONPath self = this;
      // Lengths are compared first, so the pairwise loop never goes out of range.
      if (other.length() != self.length()) {
        return false;
      }
      for (int i = 0; i < other.length(); i++) {
        if (!other.tokens.get(i).matches(self.tokens.get(i))) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * An empty path is a prefix of every path; "$.a" is a prefix of "$.a.b" and of itself.
   */
  public boolean isPrefixOf(JSONPath path) {
    if (length() > path.length()) {
      return false;
    }
    for (int i = 0; i < length(); i++) {
      if (!tokens.get(i).matches(path.tokens.get(i))) {
        return false;
      }
    }
    return true;
  }
}
