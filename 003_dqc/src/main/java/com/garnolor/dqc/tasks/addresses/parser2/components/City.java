/*
 * Parses a city name as a run of tokens that starts with a word, and verifies candidates through
 * the context's component verifier under component number 1. parseRoot starts parseCity with an
 * empty buffer, and parseCityRest then extends the buffer with words, a short number, a dot, a
 * joining sign or a bracketed part through the helper methods. Each step tries the longer
 * continuation first and then hands checkValue the length the buffer had on entry together with
 * that result, so a shorter name remains a candidate when a longer one fails. Every nextToken is
 * paired with an unreadToken in a finally block, so the token position is restored when each
 * method returns.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;

/**
 * City component
 */
public class City extends VerifyingAddressComponentBase {

    /**
     * If set, digits (up to two) are alowed in city name.
     */
    protected boolean acceptNumbers = true;


    public City(boolean isMatchRequired) {
        super(isMatchRequired);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "{CITY}";
    }

    protected MatchType parseRoot(Context ctx) {
        return parseCity(ctx, new StringBuffer());
    }


    protected void setValues(ParsedAddressInfo info, String val, String parsedVal) {
        info.getDictionaryAddressInfo().setLocality(val);
        info.setLocality(parsedVal);
    }

    protected void setParsingInfo(ParsedAddressInfo info, ParsingInfo parsingInfo) {
        // Component number 1 must stay the same as in isMatched and approxMatch so that parsing
        // info, verification and lookup refer to the same component.
        info.setParsingInfo(1, parsingInfo);
    }

    protected boolean isMatched(Context ctx, String val) {
        return isMatched(ctx, val, null, null);
    }

    @Override
    protected boolean isMatched(Context ctx, String val, boolean[] replacements, String[] cleaned) {
        // Any verifyComponent result of zero or more counts as a match.
        return ctx.acv.verifyComponent(1, val, replacements, cleaned) >= 0;
    }


    protected boolean approxMatch(Context ctx, String val, String[] outVal) {
        return approxMatch(ctx, val, null, outVal);
    }


    protected boolean approxMatch(Context ctx, String val, boolean[] replacements, String[] out) {
        return ctx.acv.approximativeLookup(false, 1, val, out, 1, null, replacements);
    }


    private MatchType parseCity(Context ctx, StringBuffer city) {
        Token t = ctx.getCurrentToken();
        // A city must begin with a word token; a missing or other token ends the attempt with no
        // result.
        if ( (t == null) || !t.isLetters() ) {
            return null;
        }
        city.append(t.value);
        ctx.nextToken();
        try {
            return parseCityRest(ctx, city);
        } finally {
            ctx.unreadToken();
        }
    }


    protected MatchType parseCityRest(Context ctx, StringBuffer city) {
        // initialLength marks the name as it stood before this token and is the length handed to
        // checkValue together with the result of the longer attempt.
        final int initialLength = city.length();
        Token t = ctx.getCurrentToken();
        if (t == null) {
            return checkValue(ctx, city, initialLength, null);
        }
        ctx.nextToken();
        MatchType out = null;
        try {
            if ( t.isLetters()) {
                city.append(' ').append(t.value);
                out = parseCityRest(ctx, city);
            } else if (t.isNumber() && acceptNumbers) {
                // A number of up to two characters ends the name, e.g. 'Praha' '10' is checked as
                // 'Praha 10' with no further token read, while '123' adds nothing and the name
                // stays 'Praha'.
                if (t.value.length() <= 2) {
                    city.append(' ').append(t.value);
                    out = checkValue(ctx, city, city.length(), out);
                }
            } else if ( t.value.equals(".")) {
                // The dot is attached without a space, e.g. 'Sv' '.' becomes 'Sv.'.
                city.append('.');
                out = parseCityPostDot(ctx, city);
            } else if ( t.value.equals("/")
                    ||  t.value.equals("-")
                    ||  t.value.equals("'")
                    ||  t.value.equals(",")   ) {
                // These signs are attached without spaces and must be followed by a word, e.g.
                // 'Frydek' '-' 'Mistek' gives 'Frydek-Mistek'.
                city.append(t.value);
                out = parseCityPostDash(ctx, city);
            } else if ("(".equals(t.value)) {
                city.append(" (");
                // The bracket result is returned directly, so at this level the name before '(' is
                // not passed to checkValue as well.
                return parseCityBracket(ctx, city);
            }
        } finally {
            ctx.unreadToken();
        }
        return checkValue(ctx, city, initialLength, out);
    }


    private MatchType parseCityPostDash(Context ctx, StringBuffer city) {
        Token t = ctx.getCurrentToken();
        // A word must follow the sign directly; otherwise null is returned, so a trailing sign
        // never yields a name.
        if ( (t == null) || !t.isLetters() ) {
            return null;
        }
        city.append(t.value);
        ctx.nextToken();
        try {
            return parseCityRest(ctx, city);
        } finally {
            ctx.unreadToken();
        }
    }


    /**
     * After a dot, a word is added with a space ('Sv. Jan'), and a slash or dash is added as ' -'
     * before the word that must follow it.
     */
    private MatchType parseCityPostDot(Context ctx, StringBuffer city) {
        final int initialLength = city.length();
        Token t = ctx.getCurrentToken();
        if (t == null) {
            return checkValue(ctx, city, initialLength, null);
        }
        ctx.nextToken();
        MatchType out = null;
        try {
            if ( t.isLetters() ) {
                city.append(' ').append(t.value);
                out = parseCityRest(ctx, city);
            } else if ( t.value.equals("/")
                        || t.value.equals("-") ) {
                city.append(' ').append(t.value);
                out = parseCityPostDash(ctx, city);
            }
        } finally {
            ctx.unreadToken();
        }
        return checkValue(ctx, city, initialLength, out);
    }


    /**
     * Inside brackets only words separated by spaces are taken until ')', which checks the full
     * text; any other token or the end of input gives null, e.g. 'Lhota' '(' 'u' 'Prahy' ')'
     * yields 'Lhota (u Prahy)'.
     */
    private MatchType parseCityBracket(Context ctx, StringBuffer soFar) {

        if (ctx.isAtTheEnd()) {
            return null;
        }

        Token t = ctx.getCurrentToken();
        ctx.nextToken();
        try {
            if (!t.isLetters()) {
                return null;
            }
            soFar.append(t.value);

            return parseCityBracketFinish(ctx, soFar);
        } finally {
            ctx.unreadToken();
        }
    }


    private MatchType parseCityBracketFinish(Context ctx, StringBuffer soFar) {
        if (ctx.isAtTheEnd()) {
            return null;
        }

        Token t = ctx.getCurrentToken();
        ctx.nextToken();
        try {
            if (")".equals(t.value)) {
                soFar.append(t.value);
                return checkValue(ctx, soFar, soFar.length(), null);
            }
            if (!t.isLetters()) {
                return null;
            }
            soFar.append(' ').append(t.value);
            return parseCityBracketFinish(ctx, soFar);
        } finally {
            ctx.unreadToken();
        }
    }
}
