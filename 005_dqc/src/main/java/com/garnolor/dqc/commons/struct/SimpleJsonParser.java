/*
 * Turns characters from an AbstractJsonInput into JsonToken events pushed to a Consumer, by
 * recursive descent. parse() finds the top-level values, parseValue() sends each one to the
 * object, array or scalar reader, and containers call parseValue() again for each member. Relaxed
 * mode also accepts single-quoted strings, bare field names, missing or repeated commas, and bare
 * non-numeric words, which become strings. A single pushback slot lets a scanner return a
 * delimiter it read too far to the enclosing loop. Tokens go out as soon as they are recognised,
 * so the client may see a partial stream before a ParseException.
 */
package com.garnolor.dqc.commons.struct;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Simple JSON parser. Supports both strict mode and a more relaxed syntax.
 *
 */

public class SimpleJsonParser implements AbstractJsonParser {


    private static final BigInteger BI_MIN = BigInteger.valueOf(Integer.MIN_VALUE);
    private static final BigInteger BI_MAX = BigInteger.valueOf(Integer.MAX_VALUE);

    /**
     * A bare word that matches a constant token's asString() text is emitted as that shared
     * instance, before any number parsing is tried.
     */
    private static final Map<String,JsonToken> CONSTS = new HashMap<>();

    private static void addConst(JsonToken ct) {
        CONSTS.put(ct.asString(),ct);
    }

    static {
        addConst(JsonToken.NULL);
        addConst(JsonToken.TRUE);
        addConst(JsonToken.FALSE);
        addConst(JsonToken.ZERO);
        addConst(JsonToken.ONE);
    }

    private final AbstractJsonInput input;
    private final Consumer<JsonToken> client;
    /**
     * When off, at most one top-level value is accepted. Whitespace-only input emits nothing and
     * does not fail.
     */
    private boolean multiple = false;
    private boolean strict = true;

    public SimpleJsonParser(AbstractJsonInput input, Consumer<JsonToken> client) {
        this.input = input;
        this.client = client;
    }

    /**
     * Switches multiple document parsing on or off.
     * @param multiple
     * @return this
     */
    public SimpleJsonParser withMultiple(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    /**
     * Switches strict mode on or off.
     * @param strict
     * @return this
     */
    public SimpleJsonParser withStrict(boolean strict) {
        this.strict = strict;
        return this;
    }

    @Override
    public void parse() throws ParseException {
        boolean first = true;
        int in;
        while ((in = next0()) >= 0) {
            if (in > ' ') {
                if (!multiple && !first) {
                    throw new ParseException("unexpected character '" + (char) in + "'",input.position()-1);
                }
                parseValue((char) in);
                first = false;
            }
        }
    }

    private void parseValue(char ch) throws ParseException {
        switch (ch) {
            case '{':
                parseObject();
                break;
            case '[':
                parseArray();
                break;
            case ',':
            case '}':
            case ']':
                // A delimiter never starts a value, so a stray one fails here, such as the second
                // comma of the strict array [1,,2].
                throw new ParseException("unexpected character '" + ch + "'",input.position()-1);
            default:
                parseScalar(ch);
        }
    }

    private void parseScalar(char ch) throws ParseException {
        if (quot(ch)) {
            String val = parseString(ch);
            client.accept(new JsonToken(JsonTokenType.VALUE,JsonValueType.STRING, val));
        } else {
            // Taken before the rest of the word is read, so an error is reported near the start of
            // the word.
            int p = input.position();
            String val = parseUnquoted(ch);
            JsonToken tok = CONSTS.get(val);

            if (tok != null) {
                client.accept(tok);
            } else if (!parseNumber(val)) {
                //we may handle it as a string
                if (strict) {
                    throw new ParseException("invalid number '" + val + "'",p);
                }
                // Relaxed mode keeps the word as text, so abc becomes a STRING token holding abc.
                client.accept(new JsonToken(JsonTokenType.VALUE, JsonValueType.STRING, val));
            }
        }
    }

    /**
     * Parses a number.
     * @param val
     * @return true if given string was parsed as a number, false otherwise (it is not a valid number).
     */
    protected boolean parseNumber(String val) {
        // Overridable hook: a value counts as a number exactly when CommonNumber.valueOf accepts
        // it. The token is emitted inside the try, so a false result means nothing was sent.
        try {
            client.accept(new JsonToken(JsonTokenType.VALUE,JsonValueType.NUMBER,CommonNumber.valueOf(val)));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Reads up to the next unescaped copy of the opening quote. The escapes b, f, n, r, t and u
     * are translated, and any other escaped character is kept as it is, so \" gives a quote. If
     * input ends before the closing quote, next() throws.
     */
    private String parseString(char end) throws ParseException {
        StringBuilder out = new StringBuilder();
        boolean esc = false;
        for (;;) {
            char ch = next();
            if (esc) {
                switch (ch) {
                    case 'b':
                        ch = '\b';
                        break;
                    case 'f':
                        ch = '\f';
                        break;
                    case 'n':
                        ch = '\n';
                        break;
                    case 'r':
                        ch = '\r';
                        break;
                    case 't':
                        ch = '\t';
                        break;
                    case 'u':
                        int uc = 0;
                        for (int i = 0 ; i < 4 ; i++) {
                            ch = next();
                            if (ch >= '0' && ch <= '9') {
                                uc = (uc << 4) | (ch - '0');
                            } else {
                                // Setting bit 5 maps A-F onto a-f, so one range test covers both
                                // cases.
                                ch |= 32; //lowercase
                                if (ch>= 'a' && ch <= 'f') {
                                    uc = (uc << 4) | ((ch - 'a') + 10);
                                } else {
                                    throw new ParseException("illegal hexadecimal character '" + ch + "'",input.position()-1);
                                }
                            }
                        }
                        ch = (char) uc;
                        break;
                }
                out.append(ch);
                esc = false;
            } else if (ch == '\\') {
                esc = true;
            } else if (ch == end) {
                return out.length() == 0 ? "" : out.toString();
            } else {
                out.append(ch);
            }
        }
    }

    /**
     * Reads a bare field name for relaxed objects. It ends at whitespace, at end of input or at
     * ':', and the ':' is pushed back so parseObject still reads the separator.
     */
    private String parseName(char ch) throws ParseException {
        StringBuilder out = new StringBuilder().append(ch);
        int in;
        for (;;) {
            in = next0();
            if ( in <= ' ') {
                break;
            }
            if (in == ':') {
                back(in);
                break;
            }
            out.append((char) in);
        }
        return out.toString();
    }

    /**
     * Char returned to the buffer, or -1 if none.
     */
    private int backChar = -1;

    /**
     * Returns the pushed-back character first, otherwise reads from the input; a negative result
     * means end of input. An IOException leaves parse() as an unchecked exception, not as a
     * ParseException.
     */
    private int next0() {
        if (backChar >= 0) {
            int in = backChar;
            backChar = -1;
            return in;
        }
        try {
            return input.nextChar();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns given char to the buffer.
     * It will be returned in the parser with the next call to {@code next0}.
     * @param in
     */
    private void back(int in) {
        // There is only one slot, so a second back() before the next read replaces the first.
        backChar = in;
    }

    /**
     * Reads a bare word. Whitespace or end of input ends it and is consumed. ',', ']' and '}' also
     * end it but are pushed back, so in [12] the word is 12 and parseArray then reads ']'.
     */
    private String parseUnquoted(char ch) throws ParseException {
        StringBuilder out = new StringBuilder().append(ch);
        int in;
        for (;;) {
            in = next0();
            if (in <= ' ') {
                break;
            }
            switch (in) {
                case ',':
                case ']':
                case '}':
                    back(in);
                    break;
                default:
                    out.append((char) in);
                    continue;
            }
            break;
        }
        return out.toString();
    }

    /**
     * Every break out of either loop falls through to the exception at the end, which names the
     * offending character.
     */
    private void parseObject() throws ParseException {
        client.accept(JsonToken.OBJECT_START);
        char ch = nextValid();

        // Strict form: names must be quoted, each is followed by ':', and exactly one ','
        // separates members. After a ',' a quoted name must follow, so {"a":1,} fails.
        if (strict) {
            if (ch == '}') {
                client.accept(JsonToken.OBJECT_END);
                return;
            }

            while (quot(ch)) {
                String name = parseString(ch);
                ch = nextValid();
                if (ch != ':') {
                    break;
                }
                client.accept(new JsonToken(JsonTokenType.FIELD, JsonValueType.STRING,name));
                ch = nextValid();
                parseValue(ch);
                ch = nextValid();
                if (ch == '}') {
                    client.accept(JsonToken.OBJECT_END);
                    return;
                } else if (ch != ',') {
                    break;
                }
                ch = nextValid();
            }
        } else {
            // Relaxed form: commas are optional and may repeat, and names may be bare, so {a:1
            // b:2,,} is accepted.
            for (;;) {
                if (ch == '}') {
                    client.accept(JsonToken.OBJECT_END);
                    return;
                }
                if (ch == ',') {
                    ch = nextValid();
                    continue;
                }
                String name;
                if (quot(ch)) {
                    name = parseString(ch);
                } else {
                    name = parseName(ch);
                }
                ch = nextValid();
                if (ch != ':') {
                    break;
                }
                client.accept(new JsonToken(JsonTokenType.FIELD,JsonValueType.STRING,name));
                ch = nextValid();
                parseValue(ch);
                ch = nextValid();
            }
        }
        throw new ParseException("unexpected character '" + ch + "'",input.position()-1);
    }

    private void parseArray() throws ParseException {
        client.accept(JsonToken.ARRAY_START);
        char ch = nextValid();
        // Strict form: exactly one comma separates elements. In [1,] the ']' after the comma is
        // passed to parseValue, which rejects it.
        if (strict) {
            if (ch == ']') {
                client.accept(JsonToken.ARRAY_END);
                return;
            }
            for (;;) {
                parseValue(ch);
                ch = nextValid();
                if (ch == ']') {
                    client.accept(JsonToken.ARRAY_END);
                    return;
                }
                if (ch != ',') {
                    throw new ParseException("unexpected character '" + ch + "'",input.position()-1);
                }
                ch = nextValid();
            }
        } else {
            // Relaxed form: commas are skipped wherever they appear, so [1 2,,3,] yields three
            // values.
            for (;;) {
                if (ch == ']') {
                    client.accept(JsonToken.ARRAY_END);
                    return;
                }
                if (ch == ',') {
                    ch = nextValid();
                    continue;
                }
                parseValue(ch);
                ch = nextValid();
            }
        }
    }

    private boolean quot(char ch) {
        // Single quotes open a string only in relaxed mode.
        return ch == '\"' || !strict && (ch == '\'');
    }

    /**
     * Skips whitespace. It is used only in the middle of a structure, so end of input throws.
     */
    private char nextValid() throws ParseException {
        char ch;
        for (;;) {
            ch = next();
            if (ch > ' ') {
               return ch;
            }
        }
    }
    private char next() throws ParseException {
        int in = next0();
        if (in < 0) {
            throw new ParseException("unexpected end of input",input.position());
        } else {
            return (char) in;
        }
    }

}
