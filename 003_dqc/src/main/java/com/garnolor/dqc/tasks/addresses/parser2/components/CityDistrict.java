/*
 * Parses a city district name with a state machine whose states are the numbered parseCityDistrict
 * methods, and verifies candidates under component number 2 of the context's component verifier.
 * The name starts with a word (state 1); a number of up to MAX_NUM_LENGTH characters leads to
 * states 3 and 2, where no further number is taken; a dash or apostrophe needs a word after it
 * (states 4 and 5); a dot leads to states 7, 6 and 8; and a bracket opens states 9 and 9a. States
 * that can end a name call checkValue with their length on entry and any longer result, while
 * states that need a further token return null when it is missing. Each state unreads its token in
 * a finally block, so the token position is restored on return.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;

/**
 * City district.
 */
public class CityDistrict extends VerifyingAddressComponentBase {

    /**
     * A number token longer than this, e.g. '123', is not taken, and the name ends at the text
     * before it.
     */
    private static final int MAX_NUM_LENGTH = 2;

    public CityDistrict(boolean isMatchRequired) {
        super(isMatchRequired);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "{CD}";
    }

    protected void setValues(ParsedAddressInfo info, String val, String parsedVal) {
        info.getDictionaryAddressInfo().setLocalityPart(val);
        info.setLocalityPart(parsedVal);
    }

    protected void setParsingInfo(ParsedAddressInfo info, ParsingInfo parsingInfo) {
        // Component number 2 must stay the same as in isMatched and approxMatch.
        info.setParsingInfo(2, parsingInfo);
    }

    protected boolean isMatched(Context ctx, String val, boolean[] replacements, String[] cleaned) {
        // Any verifyComponent result of zero or more counts as a match.
        return ctx.acv.verifyComponent(2, val, replacements, cleaned) >= 0;
    }

    protected boolean approxMatch(Context ctx, String val, boolean[] replacements, String[] out) {
        return ctx.acv.approximativeLookup(false, 2, val, out, 1, null, replacements);
    }

    protected boolean approxMatch(Context ctx, String val, String[] out) {
        return approxMatch(ctx, val, null, out);
    }

    protected boolean isMatched(Context ctx, String val) {
        return isMatched(ctx, val, null, null);
    }

    protected MatchType parseRoot(Context ctx) {
        return parseCityDistrict(ctx);
    }

    private MatchType parseCityDistrict(Context ctx) {

        if (ctx.isAtTheEnd()) {
            return null;
        }

        Token t = ctx.getCurrentToken();
        ctx.nextToken();
        try {
            if (!t.isLetters()) {
                return null;
            }
            // The buffer starts with the first token, which must be a word.
            return parseCityDistrict1(ctx, new StringBuffer(t.value));
        } finally {
            ctx.unreadToken();
        }
    }


    private MatchType parseCityDistrict1(Context ctx, StringBuffer soFar) {

        // State 1, after a word: the end of input or a token matching no branch leaves the name as
        // it stands, and each branch first tries its longer form.
        final int initialLength = soFar.length();
        if (ctx.isAtTheEnd()) {
            return checkValue(ctx, soFar, initialLength, null);
        }

        Token t = ctx.getCurrentToken();
        ctx.nextToken();
        MatchType out = null;
        try {
            if (t.isLetters()) {
                soFar.append(' ').append(t.value);
                out = parseCityDistrict1(ctx, soFar);
            } else if (t.isNumber()) {
                // e.g. 'Praha' '4' becomes 'Praha 4' and moves to state 3, while a three-digit
                // token adds nothing.
                if (t.value.length() <= MAX_NUM_LENGTH) {
                    soFar.append(' ').append(t.value);
                    out = parseCityDistrict3(ctx, soFar);
                }
            } else if ("-".equals(t.value) || "'".equals(t.value)) {
                // The sign is attached without a space, and state 4 then requires a word.
                soFar.append(t.value);
                out = parseCityDistrict4(ctx, soFar);
            } else if (".".equals(t.value)) {
                // The dot is attached without a space and leads to state 7.
                soFar.append(t.value);
                out = parseCityDistrict7(ctx, soFar);
            } else if ("(".equals(t.value)) {
                soFar.append(" (");
                // The bracket result is passed to checkValue below as out, with the name before
                // '(' as the fallback length.
                out = parseCityDistrict9(ctx, soFar);
            }
        } finally {
            ctx.unreadToken();
        }
        return checkValue(ctx, soFar, initialLength, out);
    }


    /**
     * State 3, after a number: a word leads to state 2, a dash to state 5 and a dot to state 6,
     * while a second number is not taken.
     */
    private MatchType parseCityDistrict3(Context ctx, StringBuffer soFar) {

        final int initialLength = soFar.length();
        if (ctx.isAtTheEnd()) {
            return checkValue(ctx, soFar, soFar.length(), null);
        }

        Token t = ctx.getCurrentToken();
        ctx.nextToken();
        MatchType out = null;
        try {
            if (t.isLetters()) {
                soFar.append(' ').append(t.value);
                out = parseCityDistrict2(ctx, soFar);
            } else if ("-".equals(t.value)) {
                soFar.append(t.value);
                out = parseCityDistrict5(ctx, soFar);
            } else if (".".equals(t.value)) {
                soFar.append('.');
                out = parseCityDistrict6(ctx, soFar);
            }
        } finally {
            ctx.unreadToken();
        }
        return checkValue(ctx, soFar, initialLength, out);
    }


    /**
     * State 2, after a number and a word: only words (with a space) and dots (without) are taken,
     * e.g. 'Praha' '10' 'Nusle' is built here.
     */
    private MatchType parseCityDistrict2(Context ctx, StringBuffer soFar) {

        final int initialLength = soFar.length();
        if (ctx.isAtTheEnd()) {
            return checkValue(ctx, soFar, initialLength, null);
        }
        Token t = ctx.getCurrentToken();
        ctx.nextToken();
        MatchType out = null;
        try {
            if (t.isLetters()) {
                soFar.append(' ').append(t.value);
                out = parseCityDistrict2(ctx, soFar);
            } else if (".".equals(t.value)) {
                soFar.append(t.value);
                out = parseCityDistrict2(ctx, soFar);
            }
        } finally {
            ctx.unreadToken();
        }
        return checkValue(ctx, soFar, initialLength, out);
    }


    /**
     * State 4: a word must follow the dash or apostrophe directly and is joined without a space,
     * e.g. 'Frydek-Mistek', before parsing returns to state 1; anything else gives null.
     */
    private MatchType parseCityDistrict4(Context ctx, StringBuffer soFar) {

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

            return parseCityDistrict1(ctx, soFar);
        } finally {
            ctx.unreadToken();
        }
    }

    /**
     * State 5 works like state 4 but follows a number and continues in state 2, so no further
     * number can come after the dash.
     */
    private MatchType parseCityDistrict5(Context ctx, StringBuffer soFar) {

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

            return parseCityDistrict2(ctx, soFar);
        } finally {
            ctx.unreadToken();
        }
    }

    /**
     * State 6, after a number and a dot: a word is joined directly and only a closing dot may
     * follow in state 8, e.g. 'Ostrava' '1' '.' 'a' '.' gives 'Ostrava 1.a.'.
     */
    private MatchType parseCityDistrict6(Context ctx, StringBuffer soFar) {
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

            return parseCityDistrict8(ctx, soFar);
        } finally {
            ctx.unreadToken();
        }
    }

    /**
     * State 7, after a word and a dot: a word or short number is joined without a space, e.g. 'Sv'
     * '.' 'Jan' gives 'Sv.Jan', and at the end of input the name with its dot is checked.
     */
    private MatchType parseCityDistrict7(Context ctx, StringBuffer soFar) {

        final int initialLength = soFar.length();
        if (ctx.isAtTheEnd()) {
            return checkValue(ctx, soFar, initialLength, null);
        }

        Token t = ctx.getCurrentToken();
        ctx.nextToken();
        MatchType out = null;
        try {
            if (t.isLetters()) {
                soFar.append(t.value);
                out = parseCityDistrict1(ctx, soFar);
            } else if (t.isNumber()) {
                if (t.value.length() <= MAX_NUM_LENGTH) {
                    soFar.append(t.value);
                    out = parseCityDistrict3(ctx, soFar);
                }
            } else if ("-".equals(t.value) || "'".equals(t.value)) {
                soFar.append(t.value);
                out = parseCityDistrict4(ctx, soFar);
            }
        } finally {
            ctx.unreadToken();
        }
        return checkValue(ctx, soFar, initialLength, out);
    }

    /**
     * State 8: the form with a final dot and the form without it are both handed to checkValue.
     */
    private MatchType parseCityDistrict8(Context ctx, StringBuffer soFar) {

        final int initialLength = soFar.length();
        if (ctx.isAtTheEnd()) {
            return checkValue(ctx, soFar, initialLength, null);
        }

        Token t = ctx.getCurrentToken();
        ctx.nextToken();
        MatchType out = null;
        try {
            if (".".equals(t.value)) {
                soFar.append(t.value);
                out = checkValue(ctx, soFar, soFar.length(), null);
            }
        } finally {
            ctx.unreadToken();
        }
        return checkValue(ctx, soFar, initialLength, out);
    }


    /**
     * State 9: the first token inside the bracket must be a word; state 9a then takes words
     * separated by spaces until ')' and checks the full text, e.g. 'Lhota' '(' 'u' 'Prahy' ')'
     * gives 'Lhota (u Prahy)'.
     */
    private MatchType parseCityDistrict9(Context ctx, StringBuffer soFar) {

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

            return parseCityDistrict9a(ctx, soFar);
        } finally {
            ctx.unreadToken();
        }
    }


    private MatchType parseCityDistrict9a(Context ctx, StringBuffer soFar) {
        // Inside a bracket the end of input or any token other than a word or ')' gives null, so
        // an unclosed bracket never yields a name.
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
            return parseCityDistrict9a(ctx, soFar);
        } finally {
            ctx.unreadToken();
        }
    }
}
