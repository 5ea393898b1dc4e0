/*
 * Scans a template string with one movable cursor, recognising literal text, doubled start and end
 * delimiters, single-character command openers, identifiers, bracketed expressions, keywords and
 * quoted literals. setContent must be called before any parse call, since every method reads
 * content and contentLength, and setDelimiters sets the start and end characters the scans look
 * for. The token methods advance position only on success, and most restore the position saved on
 * entry when they fail, so a caller can try one alternative after another at the same spot.
 * savePosition and revert let a caller backtrack across several calls, and exceptionMessage turns
 * the cursor into a line and column for error reports.
 */
package com.garnolor.dqc.commons.ste;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.Stack;

public class TemplateParser {
    private static final char NEWLINE = '\n';
    private static final char ESCAPE = '\\';
    private static final char UNDERSCORE = '_';
    private static final char SINGLE_QUOTE = '\'';
    private static final char DOUBLE_QUOTE = '"';

    private String content;
    /**
     * Cached by setContent; the bounds checks compare position against this value.
     */
    private int contentLength;
    private char startChar;
    private char endChar;
    /**
     * Index of the next character to read, from 0 up to contentLength, which marks end of input.
     */
    private int position;

    public void setContent(String content) {
        this.content = content;
        this.contentLength = content.length();
    }

    public void setDelimiters(char startChar, char endChar) {
        this.startChar = startChar;
        this.endChar = endChar;
    }

    public char getStartDelimiter() {
        return startChar;
    }

    public char getEndDelimiter() {
        return endChar;
    }

    public int savePosition() {
        return position;
    }

    public void revert(int position) {
        this.position = position;
    }

    /**
     * Consumes up to and including the next newline, or to end of input when no newline follows.
     */
    public void skipLine() {
        while (position < contentLength) {
            char ch = content.charAt(position++);
            if (ch == NEWLINE) {
                break;
            }
        }
    }

    /**
     * Returns the next character and advances, or returns -1 without moving at end of input;
     * because no char equals -1, any comparison against a character fails there.
     */
    public int nextChar() {
        if (position >= contentLength) {
            return -1;
        }
        return content.charAt(position++);
    }

    /**
     * Collects literal text up to the next start delimiter or doubled end delimiter and leaves
     * either one unread; it returns null when nothing was collected. A backslash before a
     * backslash or either delimiter yields that character alone, and before anything else both
     * characters are kept. A single end delimiter is plain text: with end '}', "a}}b" returns "a"
     * and leaves position on the first '}', while "a}b" returns "a}b".
     */
    public String parseText() {
        StringBuilder out = new StringBuilder();
        boolean firstEnd = false;
        boolean escape = false;
        while (position < contentLength) {
            char ch = content.charAt(position++);
            // The previous character was an end delimiter. A second one ends the text; otherwise
            // the held delimiter is emitted and the current character falls through to the normal
            // handling below.
            if (firstEnd) {
                if (ch == endChar) {
                    // Steps back over both end delimiters so parseTemplateEnd can consume them.
                    position -= 2;
                    firstEnd = false;
                    break;
                }
                out.append(endChar);
                firstEnd = false;
            } else if (escape) {
                if (ch == ESCAPE || ch == startChar || ch == endChar) {
                    out.append(ch);
                } else {
                    out.append(ESCAPE);
                    out.append(ch);
                }
                escape = false;
                continue;
            }

            if (ch == ESCAPE) {
                escape = true;
            } else if (ch == startChar) {
                // Leaves the start delimiter unread for the caller's delimiter checks.
                position--;
                break;
            } else if (ch == endChar) {
                firstEnd = true;
            } else {
                out.append(ch);
            }
        }

        // Input ended while a lone end delimiter or a backslash was still held, so it is kept
        // literally.
        if (firstEnd) {
            out.append(endChar);
        } else if (escape) {
            out.append(ESCAPE);
        }

        return out.length() > 0 ? out.toString() : null;
    }

    public boolean isEof() {
        return position >= contentLength;
    }

    /**
     * Matches optional whitespace followed by two consecutive start delimiters; on any miss the
     * cursor goes back to where it was, including any skipped whitespace.
     */
    public boolean parseTemplateStart(boolean requireWhiteSpace, boolean skipWhiteSpace) {
        int lastPosition = position;
        if (!parseWhitespace(requireWhiteSpace, skipWhiteSpace)) {
            return false;
        }
        // n counts consecutive start delimiters, and any other character ends the attempt.
        for (int n = 0; position < contentLength;) {
            char ch = content.charAt(position++);
            if (ch == startChar) {
                if (++n == 2) {
                    return true;
                }
            } else {
                break;
            }
        }
        position = lastPosition;
        return false;
    }

    /**
     * Matches two consecutive end delimiters with no whitespace skipping, and restores the cursor
     * otherwise.
     */
    public boolean parseTemplateEnd() {
        int lastPosition = position;
        for (int n = 0; position < contentLength;) {
            char ch = content.charAt(position++);
            if (ch == endChar) {
                if (++n == 2) {
                    return true;
                }
            } else {
                break;
            }
        }
        position = lastPosition;
        return false;
    }

    /**
     * Matches one start delimiter, plus the exact character nextCharacter right after it when that
     * is not null; a null nextCharacter accepts the delimiter alone.
     */
    public boolean parseCommandStart(Character nextCharacter) {
        int lastPosition = position;
        if (nextChar() == startChar) {
            if (nextCharacter == null) {
                return true;
            }
            if (nextChar() == nextCharacter) {
                return true;
            }
        }
        position = lastPosition;
        return false;
    }

    public boolean parseCommandEnd(boolean requireWhitespace, boolean skipWhitespace) {
        return parseChar(endChar, requireWhitespace, skipWhitespace);
    }

    /**
     * Reads a run of letters, underscores and digits that does not begin with a digit, so "a1_b"
     * yields the whole run, while "1a" yields null and restores the cursor. The first character
     * that is not allowed is left unread.
     */
    public String parseIdentifier(boolean requireWhiteSpace, boolean skipWhiteSpace) {
        int lastPosition = position;
        if (!parseWhitespace(requireWhiteSpace, skipWhiteSpace)) {
            return null;
        }

        StringBuilder out = new StringBuilder();
        while (position < contentLength) {
            char ch = content.charAt(position++);
            if (ch == UNDERSCORE || Character.isLetter(ch) || (out.length() > 0 && Character.isDigit(ch))) {
                out.append(ch);
            } else {
                position--;
                break;
            }
        }
        if (out.length() > 0) {
            return out.toString();
        } else {
            position = lastPosition;
            return null;
        }
    }

    /**
     * Reads expression text until the end delimiter or one of additionalEndChars appears outside
     * brackets, and leaves that character unread; reaching end of input also ends the text.
     * Brackets must nest and match, quoted literals are copied with their quotes and escape
     * sequences intact, and the result is trimmed. With end '}' and additional ',', "f(a,b), x"
     * yields "f(a,b)" because the first comma is inside parentheses. Mismatched brackets, an
     * unterminated literal or a blank result return null and restore the cursor.
     */
    public String parseExpression(boolean requireWhitespace, boolean skipWhitespace, char... additionalEndChars) {
        int lastPosition = position;
        if (!parseWhitespace(requireWhitespace, skipWhitespace)) {
            return null;
        }
        // Puts all stop characters in one string so that indexOf can test membership.
        String endChars = endChar + new String(additionalEndChars);
        StringBuilder out = new StringBuilder();
        Stack<Character> bracketStack = new Stack<>();
        boolean escape = false;
        while (position < contentLength) {
            char ch = content.charAt(position++);
            if (escape) {
                out.append(ch);
                escape = false;
                continue;
            }

            // Inside brackets an end char is handled below, so a closing bracket that is also an
            // end char still pops its bracket.
            if (endChars.indexOf(ch) != -1 && bracketStack.empty()) {
                position--;
                break;
            } else if (ch == ESCAPE) {
                if (!bracketStack.empty()) {
                    // keep the escape character inside brackets
                    out.append(ch);
                }
                escape = true;
            } else if (ch == '(' || ch == '[' || ch == '{') {
                bracketStack.push(ch);
                out.append(ch);
            } else if (ch == ')' || ch == ']' || ch == '}') {
                // A closing bracket with an empty stack, or one that does not match the popped
                // opener, fails the whole expression; for example "(a]" returns null.
                if (!bracketStack.empty()) {
                    char bracket = bracketStack.pop();
                    // Only the three opening brackets are ever pushed, so the switch always
                    // replaces this placeholder.
                    char expected = '-';
                    switch (bracket) {
                    case '(':
                        expected = ')';
                        break;
                    case '[':
                        expected = ']';
                        break;
                    case '{':
                        expected = '}';
                        break;
                    }
                    if (ch == expected) {
                        out.append(ch);
                        continue;
                    }
                }
                position = lastPosition;
                return null;
            } else if (ch == SINGLE_QUOTE || ch == DOUBLE_QUOTE) {
                // Steps back onto the quote so parseStringLiteral sees its opening quote; because
                // outputEscape is true, the literal's escapes come back unchanged.
                position--;
                String stringLiteral = parseStringLiteral(ch, false, false, true);
                if (stringLiteral == null) {
                    position = lastPosition;
                    return null;
                }
                out.append(ch);
                out.append(stringLiteral);
                out.append(ch);
            } else {
                out.append(ch);
            }
        }
        // A backslash at end of input is kept literally.
        if (escape) {
            out.append(ESCAPE);
        }

        String expression = out.toString().trim();
        if (expression.length() > 0) {
            return expression;
        } else {
            position = lastPosition;
            return null;
        }
    }

    /**
     * Matches keyword only when whitespace follows it, so "if" does not match the start of "iffy",
     * and the whitespace is left unread. At end of input nextChar gives -1, and its char cast is
     * not whitespace, so the keyword is rejected and the cursor restored.
     */
    public boolean parseKeyword(String keyword, boolean requireWhitespace, boolean skipWhitespace) {
        int lastPosition = savePosition();
        if (parseString(keyword, requireWhitespace, skipWhitespace)) {
            int ch = nextChar();
            if (Character.isWhitespace((char) ch)) {
                position--;
                return true;
            }
            revert(lastPosition);
        }
        return false;
    }

    /**
     * Matches string one character at a time after optional whitespace, and restores the cursor on
     * the first mismatch or at end of input. An empty string matches whenever the whitespace check
     * passes.
     */
    public boolean parseString(String string, boolean requireWhitespace, boolean skipWhitespace) {
        int lastPosition = position;
        if (!parseWhitespace(requireWhitespace, skipWhitespace)) {
            return false;
        }

        for (int i = 0; i < string.length(); i++) {
            int ch = nextChar();
            if (ch != string.charAt(i)) {
                position = lastPosition;
                return false;
            }
        }
        return true;
    }

    /**
     * Shorthand for a double-quoted literal.
     */
    public String parseStringLiteral(boolean requireWhitespace, boolean skipWhitespace, boolean outputEscape) {
        return parseStringLiteral(DOUBLE_QUOTE, requireWhitespace, skipWhitespace, outputEscape);
    }

    /**
     * @param outputEscape
     *            Returned value contains all the escape sequences.
     */
    public String parseStringLiteral(char quoteChar, boolean requireWhitespace, boolean skipWhitespace, boolean outputEscape) {
        int lastPosition = position;
        if (!parseWhitespace(requireWhitespace, skipWhitespace)) {
            return null;
        }

        // The literal must open with quoteChar. The text up to the closing unescaped quote is
        // returned without its quotes, so an empty literal gives an empty string rather than null.
        // Without outputEscape, backslash t, r and n become tab, carriage return and newline, an
        // escaped backslash or quote becomes itself, and any other escaped character loses its
        // backslash.
        if (nextChar() == quoteChar) {
            StringBuilder out = new StringBuilder();
            boolean escape = false;
            while (position < contentLength) {
                char ch = content.charAt(position++);
                if (escape) {
                    if (outputEscape) {
                        out.append(ESCAPE);
                        out.append(ch);
                    } else if (ch == ESCAPE) {
                        out.append(ESCAPE);
                    } else if (ch == quoteChar) {
                        out.append(quoteChar);
                    } else if (ch == 't') {
                        out.append('\t');
                    } else if (ch == 'r') {
                        out.append('\r');
                    } else if (ch == 'n') {
                        out.append(NEWLINE);
                    } else {
                        out.append(ch);
                    }
                    escape = false;
                    continue;
                }
                if (ch == ESCAPE) {
                    escape = true;
                    continue;
                }
                if (ch == quoteChar) {
                    return out.toString();
                }
                out.append(ch);
            }
        }
        // Reached when there is no opening quote or no closing quote before end of input.
        position = lastPosition;
        return null;
    }

    /**
     * Matches optional whitespace followed by exactly ch, and restores the cursor otherwise;
     * parseCommandEnd calls this with the end delimiter.
     */
    public boolean parseChar(char ch, boolean requireWhitespace, boolean skipWhitespace) {
        int lastPosition = position;
        if (parseWhitespace(requireWhitespace, skipWhitespace) && nextChar() == ch) {
            return true;
        }
        position = lastPosition;
        return false;
    }

    /**
     * Returns false at end of input whatever the flags, so every parser built on it fails there.
     * With requireWhitespace the current character must be whitespace, and with skipWhitespace the
     * cursor then moves past all whitespace. It needs no restore, because it moves the cursor only
     * after the checks pass.
     */
    public boolean parseWhitespace(boolean requireWhitespace, boolean skipWhitespace) {
        // Callers must not require whitespace unless they also skip it.
        AssertUtil.assertFalse(requireWhitespace && !skipWhitespace, "(requireWhitespace == true && skipWhitespace == false) is nonsense");

        if (position >= contentLength) {
            return false;
        }

        if (requireWhitespace) {
            char ch = content.charAt(position);
            if (!Character.isWhitespace(ch)) {
                return false;
            }
        }

        if (skipWhitespace) {
            do {
                if (position >= contentLength) {
                    break;
                }
                char ch = content.charAt(position++);
                if (!Character.isWhitespace(ch)) {
                    // Steps back so the first non-whitespace character stays unread.
                    position -= 1;
                    break;
                }
            } while (true);
        }

        return true;
    }

    public String exceptionMessage(String message) {
        int lineNumber = 1;
        int lineStart = 0;
        for (int i = 0; i <= position && i < contentLength; i++) {
            if (content.charAt(i) == NEWLINE) {
                lineNumber += 1;
                lineStart = i + 1;
            }
        }
        int column = position - lineStart + 1;
        return message + " at " + lineNumber + ":" + column;
    }

}
