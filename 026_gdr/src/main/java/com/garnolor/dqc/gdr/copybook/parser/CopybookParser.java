package com.garnolor.dqc.gdr.copybook.parser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits copybook text (sequence area already blanked, comment lines removed) into data
 * description entries, one {@link Line} per entry ended by a period.
 * <p>
 * Supported clauses: PIC/PICTURE, USAGE (also without the keyword), VALUE/VALUES (with THRU ranges),
 * OCCURS n [TIMES], OCCURS n TO m [TIMES] DEPENDING [ON] name, INDEXED BY and REDEFINES. USAGE is
 * normalised to DISPLAY, BINARY or COMPUTATIONAL[-n] (COMP-3 and PACKED-DECIMAL give
 * COMPUTATIONAL-3). Anything else is reported as a {@link CopybookSyntaxException}.
 * </p>
 */
public class CopybookParser {

    /**
     * One or two digits, so 1 and 01 both match; the allowed range is checked in parseEntry.
     */
    private static final Pattern LEVEL = Pattern.compile("\\d{1,2}");
    private static final Pattern INTEGER = Pattern.compile("\\d+");
    /**
     * Accepts an optional sign with forms like 12, 12., .5 and -3.25; there is no exponent.
     */
    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    /**
     * Matches COMP, COMPUTATIONAL, COMP-3 and COMPUTATIONAL-5; only one digit may follow the dash.
     */
    private static final Pattern COMP = Pattern.compile("COMP(UTATIONAL)?(-(\\d))?");
    /**
     * A word from this set, or a usage word, is never taken as a data name, value or index name.
     */
    private static final Set<String> CLAUSES = new HashSet<>(Arrays.asList(
            "PIC", "PICTURE", "USAGE", "VALUE", "VALUES", "OCCURS", "REDEFINES", "INDEXED"));
    private static final Set<String> FIGURATIVES = new HashSet<>(Arrays.asList(
            "ZERO", "ZEROS", "ZEROES", "SPACE", "SPACES", "HIGH-VALUE", "HIGH-VALUES",
            "LOW-VALUE", "LOW-VALUES", "QUOTE", "QUOTES", "NULL", "NULLS"));

    private final List<Token> tokens = new ArrayList<>();
    private final List<Line> out = new ArrayList<>();
    /**
     * Index of the next unread token; parsing starts only after tokenize has read the whole text.
     */
    private int pos;

    /**
     * Parses the whole text at once.
     *
     * @param text copybook text, lines separated by '\n'
     * @throws CopybookSyntaxException if an entry cannot be parsed
     */
    public CopybookParser(String text) throws CopybookSyntaxException {
        // Text that is empty or only whitespace gives no entries and no error.
        tokenize(text);
        // Each entry consumes tokens up to its period; trailing tokens with no period make next()
        // throw.
        while (pos < tokens.size()) {
            out.add(parseEntry());
        }
    }

    /**
     * @return the entries in copybook order
     */
    public List<Line> getOut() {
        return out;
    }

    /**
     * A period, comma or semicolon closing a word is a separator; a period inside a word (as in
     * PIC 999.99) belongs to it.
     */
    private void tokenize(String text) throws CopybookSyntaxException {
        int line = 1;
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            // Lines are counted only for error messages.
            if (c == '\n') {
                line++;
                i++;
            } else if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"') {
                // quoted literal, a doubled quote stands for the quote itself
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    // A literal cannot span lines; a newline before the closing quote is an error.
                    if (i >= n || text.charAt(i) == '\n') {
                        throw new CopybookSyntaxException("Line " + line + ": unterminated literal");
                    }
                    char d = text.charAt(i++);
                    if (d == c) {
                        // A doubled quote stands for one quote, so 'IT''S' gives IT'S.
                        if (i < n && text.charAt(i) == c) {
                            i++;
                        } else {
                            break;
                        }
                    }
                    sb.append(d);
                }
                tokens.add(new Token(Token.LITERAL, sb.toString(), line));
                // A period directly after the closing quote ends the entry.
                if (i < n && text.charAt(i) == '.') {
                    tokens.add(new Token(Token.PERIOD, ".", line));
                    i++;
                }
            } else {
                int start = i;
                // A word runs to the next whitespace, so quotes inside a word stay part of it.
                while (i < n && !Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                String word = text.substring(start, i);
                boolean period = false;
                // Only one trailing period is stripped, so PIC 999.99 keeps its inner period; the
                // period is checked before the comma, so "1,." becomes 1 plus a period.
                if (word.endsWith(".")) {
                    word = word.substring(0, word.length() - 1);
                    period = true;
                }
                if (word.endsWith(",") || word.endsWith(";")) {
                    word = word.substring(0, word.length() - 1);
                }
                // A lone period or comma leaves an empty word, and only the period token is kept.
                if (word.length() > 0) {
                    tokens.add(new Token(Token.WORD, word, line));
                }
                if (period) {
                    tokens.add(new Token(Token.PERIOD, ".", line));
                }
            }
        }
    }

    private Line parseEntry() throws CopybookSyntaxException {
        Token t = next();
        if (t.type != Token.WORD || !LEVEL.matcher(t.text).matches()) {
            throw error(t, "level number expected, found '" + t.text + "'");
        }
        int num = Integer.parseInt(t.text);
        // Accepts 1 to 49, 66, 77 and 88.
        if ((num < 1 || num > 49) && num != 66 && num != 77 && num != 88) {
            throw error(t, "invalid level number " + t.text);
        }

        // the data name may be left out, which makes the entry a FILLER
        String ident = "FILLER";
        Token p = peek();
        // A clause word is not a name, so "05 PIC X." and "05 COMP-3." become FILLER entries.
        if (p != null && p.type == Token.WORD && !isClause(p)) {
            ident = next().text;
        }
        Line l = new Line(num, ident, t.line);

        while (true) {
            t = next();
            if (t.type == Token.PERIOD) {
                return l;
            }
            String w = t.upper();
            // Literals are allowed only after VALUE, where parseValues consumes them.
            if (t.type != Token.WORD) {
                throw error(t, "unexpected literal '" + t.text + "'");
            } else if (w.equals("PIC") || w.equals("PICTURE")) {
                skipOptional("IS");
                put(l, "PIC", nextWord("picture string").text, t);
            } else if (w.equals("USAGE")) {
                skipOptional("IS");
                Token u = nextWord("usage");
                String usage = normalizeUsage(u.upper());
                if (usage == null) {
                    throw error(u, "unsupported usage '" + u.text + "'");
                }
                put(l, "USAGE", usage, t);
            } else if (normalizeUsage(w) != null) {
                put(l, "USAGE", normalizeUsage(w), t);
            } else if (w.equals("VALUE") || w.equals("VALUES")) {
                // Accepts VALUE IS and VALUES ARE; ARE is looked for only when IS is absent.
                if (!skipOptional("IS")) {
                    skipOptional("ARE");
                }
                put(l, "VALUE", parseValues(), t);
            } else if (w.equals("OCCURS")) {
                put(l, "OCCURS", parseOccurs(), t);
            } else if (w.equals("REDEFINES")) {
                put(l, "REDEFINES", nextWord("redefined name").text, t);
            } else if (w.equals("INDEXED")) {
                // index names take no storage
                skipOptional("BY");
                nextWord("index name");
                // Further index names are consumed up to the next clause word, literal or period.
                while (peek() != null && peek().type == Token.WORD && !isClause(peek())) {
                    next();
                }
            } else {
                throw error(t, "unsupported clause '" + t.text + "'");
            }
        }
    }

    /**
     * @return a single value as is, several values or a THRU range as a list; a range is an
     *         Object[] {from, to}
     */
    private Object parseValues() throws CopybookSyntaxException {
        List<Object> values = new ArrayList<>();
        do {
            // At least one value is required; a period here throws as an invalid value.
            Object from = parseValue(next());
            if (skipOptional("THRU") || skipOptional("THROUGH")) {
                values.add(new Object[] {from, parseValue(next())});
            } else {
                values.add(from);
            }
        } while (peek() != null && (peek().type == Token.LITERAL
                || (peek().type == Token.WORD && !isClause(peek()))));
        // A single plain value is unwrapped, but a single range stays a one-element list holding
        // Object[] {from, to}.
        if (values.size() == 1 && !(values.get(0) instanceof Object[])) {
            return values.get(0);
        }
        return values;
    }

    /**
     * A quoted literal gives its text, a number a BigDecimal, a figurative constant its upper-case
     * name.
     */
    private Object parseValue(Token t) throws CopybookSyntaxException {
        if (t.type == Token.LITERAL) {
            return t.text;
        }
        if (t.type == Token.WORD) {
            // Numbers are checked before figuratives; ZERO gives the string ZERO, 0 gives
            // BigDecimal 0.
            if (NUMBER.matcher(t.text).matches()) {
                return new BigDecimal(t.text);
            }
            if (FIGURATIVES.contains(t.upper())) {
                return t.upper();
            }
        }
        throw error(t, "invalid value '" + t.text + "'");
    }

    /**
     * @return an Integer for a fixed count, "min-max:name" for OCCURS min TO max DEPENDING ON name
     */
    private Object parseOccurs() throws CopybookSyntaxException {
        long min = parseInteger(next());
        long max = min;
        boolean range = skipOptional("TO");
        if (range) {
            max = parseInteger(next());
        }
        skipOptional("TIMES");
        if (skipOptional("DEPENDING")) {
            skipOptional("ON");
            // OCCURS 1 TO 10 DEPENDING ON N gives "1-10:N"; OCCURS 5 DEPENDING ON N gives "5-5:N".
            return min + "-" + max + ":" + nextWord("DEPENDING ON name").text;
        }
        if (range) {
            // The error is reported at the line of the last consumed token.
            throw error(tokens.get(pos - 1), "OCCURS with TO requires DEPENDING ON");
        }
        return Integer.valueOf((int) min);
    }

    private long parseInteger(Token t) throws CopybookSyntaxException {
        if (t.type != Token.WORD || !INTEGER.matcher(t.text).matches()) {
            throw error(t, "integer expected, found '" + t.text + "'");
        }
        return Long.parseLong(t.text);
    }

    private static String normalizeUsage(String w) {
        if (w.equals("DISPLAY") || w.equals("BINARY")) {
            return w;
        }
        if (w.equals("PACKED-DECIMAL")) {
            return "COMPUTATIONAL-3";
        }
        Matcher m = COMP.matcher(w);
        if (m.matches()) {
            // Group 3 is the digit after the dash: COMP gives COMPUTATIONAL, COMP-3 gives
            // COMPUTATIONAL-3.
            return m.group(3) == null ? "COMPUTATIONAL" : "COMPUTATIONAL-" + m.group(3);
        }
        return null;
    }

    private static boolean isClause(Token t) {
        String w = t.upper();
        // Usage words count as clauses so that they end name, value and index lists.
        return CLAUSES.contains(w) || normalizeUsage(w) != null;
    }

    private void put(Line l, String key, Object value, Token t) throws CopybookSyntaxException {
        // Map.put returns the previous value, so a second PIC, USAGE, VALUE, OCCURS or REDEFINES
        // on one entry is rejected.
        if (l.getMap().put(key, value) != null) {
            throw error(t, "duplicate " + key + " clause");
        }
    }

    private Token peek() {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    private Token next() throws CopybookSyntaxException {
        if (pos >= tokens.size()) {
            // Running out of tokens here means the last entry has no closing period; the line of
            // the last token is reported.
            int line = tokens.isEmpty() ? 1 : tokens.get(tokens.size() - 1).line;
            throw new CopybookSyntaxException("Line " + line + ": unexpected end of copybook, period missing");
        }
        return tokens.get(pos++);
    }

    private Token nextWord(String what) throws CopybookSyntaxException {
        Token t = next();
        if (t.type != Token.WORD) {
            throw error(t, what + " expected, found '" + t.text + "'");
        }
        return t;
    }

    /**
     * Consumes the next token if it is the given keyword.
     */
    private boolean skipOptional(String keyword) {
        Token t = peek();
        // Keywords match in any case through upper(); the token keeps its original text.
        if (t != null && t.type == Token.WORD && t.upper().equals(keyword)) {
            pos++;
            return true;
        }
        return false;
    }

    private static CopybookSyntaxException error(Token t, String msg) {
        return new CopybookSyntaxException("Line " + t.line + ": " + msg);
    }

    private static class Token {
        static final int WORD = 0;
        static final int LITERAL = 1;
        static final int PERIOD = 2;

        final int type;
        final String text;
        final int line;

        Token(int type, String text, int line) {
            this.type = type;
            this.text = text;
            this.line = line;
        }

        String upper() {
            return text.toUpperCase();
        }
    }
}
