/*
 * Parses one address string by first finding an unquoted '<' or '(' to choose the form, then
 * validating the address part in parseAddrSpec. parseAddrSpec trims the range, splits it at '@'
 * (or after a quoted local part), enforces the length limits and checks the local part and the
 * domain with checkDotAtom. parsePhrase and unquote build the display name. indexOfUnquoted and
 * skipQuoted keep characters inside quoted strings from being taken as delimiters. The parser
 * holds no fields, and a null text fails with NullPointerException in indexOfUnquoted.
 */
package com.garnolor.dqc.tasks.clean.email;

import com.garnolor.dqc.tasks.clean.EmailFormatException;


/**
 * Parses one e-mail address in the forms <code>local@domain</code>, <code>local@domain (Display Name)</code>,
 * <code>Display Name &lt;local@domain&gt;</code> and <code>"Display Name" &lt;local@domain&gt;</code>.
 * <p>
 * The local part is a dot-atom or a quoted string, the domain is a dot-atom of labels (letters, digits and inner
 * hyphens) or a domain literal in brackets. A value that breaks these rules raises {@link EmailFormatException}
 * carrying the value and the position of the fault.
 */
public class MailParser {

    /**
     * Characters, besides letters and digits, allowed in a local-part atom. Domain labels allow
     * only '-' instead.
     */
    private static final String ATOM_SPECIALS = "!#$%&'*+-/=?^_`{|}~";

    /**
     * Both limits are measured on the trimmed address part, so the display name and brackets do
     * not count.
     */
    private static final int MAX_LOCAL_PART_LENGTH = 64;
    private static final int MAX_ADDRESS_LENGTH = 254;

    public IMailAddress parse(String text) throws EmailFormatException {
        // When an unquoted '<' exists, '(' is never searched for, so the angle form takes
        // precedence.
        int angle = indexOfUnquoted(text, '<');
        if (angle >= 0) {
            int end = indexOfUnquoted(text, '>');
            // Also catches a missing '>', since indexOfUnquoted then returns -1, and the error is
            // then placed at the end of the text.
            if (end < angle) {
                throw new EmailFormatException("Missing '>'", text, text.length());
            }
            if (text.substring(end + 1).trim().length() > 0) {
                throw new EmailFormatException("Unexpected text after '>'", text, end + 1);
            }
            // Everything before '<' is the display name, null when it is only whitespace.
            String displayName = parsePhrase(text, 0, angle);
            return parseAddrSpec(text, angle + 1, end, displayName);
        }
        int comment = indexOfUnquoted(text, '(');
        if (comment >= 0) {
            int end = text.lastIndexOf(')');
            if (end < comment || text.substring(end + 1).trim().length() > 0) {
                throw new EmailFormatException("Unclosed comment", text, comment);
            }
            String displayName = text.substring(comment + 1, end).trim();
            return parseAddrSpec(text, 0, comment, displayName.length() == 0 ? null : displayName);
        }
        return parseAddrSpec(text, 0, text.length(), null);
    }

    /**
     * Parses <code>local-part@domain</code> in text[from, to), surrounding whitespace allowed.
     */
    private IMailAddress parseAddrSpec(String text, int from, int to, String displayName) throws EmailFormatException {
        // Trimming happens here, so every later index and length check works on the bare address
        // part.
        while (from < to && Character.isWhitespace(text.charAt(from))) {
            from++;
        }
        while (to > from && Character.isWhitespace(text.charAt(to - 1))) {
            to--;
        }
        int at;
        if (from < to && text.charAt(from) == '"') {
            // For a quoted local part, the index right after the closing quote must be '@'. For
            // "\"a b\"@x.y" skipQuoted returns 5, where the '@' sits. Quoted parts skip
            // checkDotAtom.
            at = skipQuoted(text, from, to);
        } else {
            at = from;
            // Stops at the first '@'. A second '@' then falls into the domain and fails there as
            // an invalid character.
            while (at < to && text.charAt(at) != '@') {
                at++;
            }
            checkDotAtom(text, from, at, false);
        }
        // at >= to means the text has no '@', or a quoted local part ends the text.
        if (at >= to || text.charAt(at) != '@') {
            throw new EmailFormatException("Missing '@'", text, at);
        }
        // For a quoted local part the count includes the quotes.
        if (at - from > MAX_LOCAL_PART_LENGTH) {
            throw new EmailFormatException("Local part too long", text, from);
        }
        if (to - from > MAX_ADDRESS_LENGTH) {
            throw new EmailFormatException("Address too long", text, from);
        }
        Domain domain = null;
        int d = at + 1;
        if (d < to && text.charAt(d) == '[') {
            // Only the brackets and at least one character inside are checked: "[]" has length 2
            // and fails, "[1]" passes. The contents are not validated and the domain stays null.
            if (text.charAt(to - 1) != ']' || to - d < 3) {
                throw new EmailFormatException("Invalid domain literal", text, d);
            }
        } else {
            checkDotAtom(text, d, to, true);
            // The -1 limit keeps trailing empty labels, though checkDotAtom has already rejected
            // empty labels.
            domain = new Domain(text.substring(d, to).split("\\.", -1));
        }
        // The address keeps the text as written, quotes and escapes included.
        return new MailAddress(text.substring(from, to), displayName, domain);
    }

    /**
     * Checks that text[from, to) is a non-empty dot-atom: atoms joined by single dots. Domain labels allow only
     * letters, digits and hyphens, not at either end of a label.
     */
    private void checkDotAtom(String text, int from, int to, boolean domain) throws EmailFormatException {
        // An empty range is reported as a missing domain or local part, depending on the flag.
        if (from >= to) {
            throw new EmailFormatException(domain ? "Missing domain" : "Missing local part", text, from);
        }
        int atomStart = from;
        // The loop runs one step past the end and treats the end as a virtual '.', so the last
        // atom gets the same empty and hyphen checks. "a..b" fails at the second dot, "mail-.com"
        // at index 4.
        for (int i = from; i <= to; i++) {
            char c = i < to ? text.charAt(i) : '.';
            if (c == '.') {
                if (i == atomStart) {
                    throw new EmailFormatException("Empty part", text, i);
                }
                if (domain && (text.charAt(atomStart) == '-' || text.charAt(i - 1) == '-')) {
                    throw new EmailFormatException("Hyphen at the end of a domain part", text, text.charAt(atomStart) == '-' ? atomStart : i - 1);
                }
                atomStart = i + 1;
            } else if (!(Character.isLetterOrDigit(c) || (domain ? c == '-' : ATOM_SPECIALS.indexOf(c) >= 0))) {
                throw new EmailFormatException("Invalid character '" + c + "'", text, i);
            }
        }
    }

    /**
     * Display name before '&lt;': words or quoted strings, joined by single spaces; null when empty.
     */
    private String parsePhrase(String text, int from, int to) throws EmailFormatException {
        // Runs of whitespace collapse to one space, and quoted words are unescaped. For example "
        // \"Doe, J.\"  Jr " gives "Doe, J. Jr", and ab"c" gives "ab c" because a word stops at a
        // quote.
        StringBuilder sb = new StringBuilder();
        int i = from;
        while (i < to) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (c == '"') {
                int end = skipQuoted(text, i, to);
                sb.append(unquote(text.substring(i + 1, end - 1)));
                i = end;
            } else {
                int start = i;
                while (i < to && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '"') {
                    i++;
                }
                sb.append(text, start, i);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * @return the index just after the quoted string starting at text[from]
     */
    private int skipQuoted(String text, int from, int to) throws EmailFormatException {
        // A backslash skips the next character, so an escaped quote does not close the string. An
        // unclosed string is reported at its opening quote.
        for (int i = from + 1; i < to; i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '"') {
                return i + 1;
            }
        }
        throw new EmailFormatException("Unclosed quoted string", text, from);
    }

    private String unquote(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A trailing lone backslash has nothing to escape and is kept as it is.
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private int indexOfUnquoted(String text, char ch) {
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Escapes count only inside quotes, so outside them a backslash is an ordinary
            // character. The first unquoted match wins, and -1 means none.
            if (c == '\\' && quoted) {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ch && !quoted) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Immutable result: the address part, the display name or null, and the domain or null for a
     * domain literal.
     */
    private static class MailAddress implements IMailAddress {
        private final String address;
        private final String displayName;
        private final Domain domain;

        MailAddress(String address, String displayName, Domain domain) {
            this.address = address;
            this.displayName = displayName;
            this.domain = domain;
        }

        public String getAddress() {
            return address;
        }

        public String getDisplayName() {
            return displayName;
        }

        public Domain getDomain() {
            return domain;
        }
    }
}
