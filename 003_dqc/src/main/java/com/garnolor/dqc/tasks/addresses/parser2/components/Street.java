/*
 * Recognises a street name in the token stream by recursive descent: each parse method appends the
 * current token's text to one shared StringBuffer, advances the context, recurses, and restores
 * the position with unreadToken in a finally block, so the caller sees the context unchanged. At
 * each point where a street may end, checkValue verifies the buffer prefix of that length against
 * the dictionary. Deeper calls check longer prefixes first and pass their MatchType up, so an
 * exact match of a longer candidate stops shorter prefixes from being looked up. The buffer is
 * never truncated; only the prefix length passed to checkValue matters.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.AddressInfoResult;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;

/**
 * Reconstructed street in text form.
 */
public class Street extends VerifyingAddressComponentBase {

    public Street(boolean isMatchRequired) {
        super(isMatchRequired);
    }

    @Override
    protected MatchType parseRoot(Context ctx) {
        // The buffer starts empty. The returned MatchType, or null when no street shape was found,
        // is judged by parse in the base class.
        return parseStreet(ctx, new StringBuffer());
    }

    @Override
    protected void setValues(ParsedAddressInfo info, String val, String parsedVal) {
        // The dictionary form goes into the dictionary address info, and the text as read goes
        // into the parsed street.
        info.getDictionaryAddressInfo().setStreet(val);
        info.setStreet(parsedVal);
    }

    @Override
    protected void setParsingInfo(ParsedAddressInfo info, ParsingInfo parsingInfo) {
        info.setParsingInfo(3, parsingInfo);
    }

    @Override
    protected boolean isMatched(Context ctx, String val, boolean[] replacements, String[] outVal) {
        // Exact lookup in slot 3, the same index setParsingInfo uses. Any non-negative result
        // counts as a match, and the base class reads the dictionary form from outVal[0].
        return (ctx.acv.verifyComponent(3, val, replacements, outVal) >= 0);
    }

    @Override
    protected boolean isMatched(Context ctx, String val) {
        return isMatched(ctx, val, null, null);
    }

    @Override
    protected boolean approxMatch(Context ctx, String val, String[] outVal) {
        return approxMatch(ctx, val, null, outVal);
    }

    @Override
    protected boolean approxMatch(Context ctx, String val, boolean[] replacements, String[] outVal) {
        // Approximate lookup in the same slot 3. On success the base class takes outVal[0] as the
        // corrected value when it is not null.
        return ctx.acv.approximativeLookup(false, 3, val, outVal, 1, null, replacements);
    }

    @Override
    public String toString() {
        return "{STREET}";
    }

    private MatchType parseStreet(Context ctx, StringBuffer streetSoFar) {
        Token t = ctx.getCurrentToken();
        if (t == null) return null;
        // Text is appended before the class check. When the check fails, null is returned and no
        // prefix is verified.
        streetSoFar.append(t.value);
        ctx.nextToken();
        try {
            if (!t.isWordClass()) return null;
            if (t.isNumber()) {
                // canFinish is false, so a leading number alone is never verified as a street. It
                // must be followed by text, as in "12 Main", or by a dot or dash and text.
                return parseStreetAfterNum(ctx, streetSoFar, false);
            } else {
                return parseAfterText(ctx, streetSoFar);
            }
        } finally {
            // Undoes the nextToken above on every exit, including the early null return.
            ctx.unreadToken();
        }
    }

    /**
     * Continues after a number token. canFinish says whether the text up to initialLength may be
     * verified as a complete street; only parseStreet passes false, for a number that is the first
     * token.
     */
    private MatchType parseStreetAfterNum(Context ctx, StringBuffer streetSoFar, boolean canFinish) {
        int initialLength = streetSoFar.length();
        Token t = ctx.getCurrentToken();
        if (t == null) {
            if (!canFinish) return null;
            return checkValue(ctx, streetSoFar, initialLength, null);
        }
        MatchType out = null;
        // Text after the number is consumed by parseStreetRest through parseAfterText, which
        // appends it after a space.
        if (t.isString()) {
            out = parseAfterText(ctx, streetSoFar);
        } else if (t.value.equals(".") || t.value.equals("-")) {
            // A dot or dash joins the number without a space and may be followed by text.
            streetSoFar.append(t.value);
            int lengthWithDot = streetSoFar.length();
            ctx.nextToken();
            try {
                t = ctx.getCurrentToken();
                if (t != null && t.isString()) {
                    out = parseAfterText(ctx, streetSoFar);
                }
                if (canFinish) {
                    // Verifies the prefix ending with the dot or dash, e.g. "Rue 3." for the
                    // tokens Rue, 3 and the dot. This happens after any longer candidate from the
                    // text branch, whose exact match short-circuits it.
                    out = checkValue(ctx, streetSoFar, lengthWithDot, out);
                }
            } finally {
                ctx.unreadToken();
            }
        }
        // Any other token, or a dot or dash without text, leaves out null here.
        if (!canFinish) {
            return out;
        }
        // Last comes the text without this method's additions, e.g. "Rue 3".
        return checkValue(ctx, streetSoFar, initialLength, out);
    }

    /**
     * Continues after a word. A dash joins the next word directly; anything else goes to
     * parseStreetRest.
     */
    private MatchType parseAfterText(Context ctx, StringBuffer streetSoFar) {
        int initialLength = streetSoFar.length();
        Token t = ctx.getCurrentToken();
        if (t == null) {
            // At the end of input, the whole text read so far is the candidate.
            return checkValue(ctx, streetSoFar, initialLength, null);
        }
        if (!t.value.equals("-")) {
            return parseStreetRest(ctx, streetSoFar);
        } else {
            // The dash is appended with no spaces, so the tokens Saint, -, Denis build
            // "Saint-Denis".
            streetSoFar.append('-');
            ctx.nextToken();
            MatchType out = null;
            try {
                out = parseStreetDash(ctx, streetSoFar);
            } finally {
                ctx.unreadToken();
            }
            // The prefix before the dash is verified only if the hyphenated form did not match
            // exactly.
            return checkValue(ctx, streetSoFar, initialLength, out);
        }
    }

    /**
     * Reads the next token of a multi-word street. A word is appended after a space, a dot or
     * apostrophe directly, and an opening bracket as " (" followed by a bracketed word list. Any
     * other token ends the street, and the text before it is verified.
     */
    private MatchType parseStreetRest(Context ctx, StringBuffer streetSoFar) {
        int initialLength = streetSoFar.length();
        Token t = ctx.getCurrentToken();

        if (t == null) {
            return checkValue(ctx, streetSoFar, initialLength, null);
        }

        MatchType out = null;
        ctx.nextToken();
        try {
            if (t.isWordClass()) {
                streetSoFar.append(' ').append(t.value);
                if (t.isNumber()) {
                    out = parseStreetAfterNum(ctx, streetSoFar, true);
                } else {
                    out = parseAfterText(ctx, streetSoFar);
                }
            } else if (t.value.equals(".")) {
                streetSoFar.append('.');
                out = parseStreetRestAfterDot(ctx, streetSoFar);
            } else if (t.value.equals("'") || t.value.equals("-")) {
                streetSoFar.append(t.value);
                // After an apostrophe the text continues directly, as in "O'Connell". This branch
                // returns without verifying the prefix before the apostrophe.
                return parseAfterText(ctx, streetSoFar);
            } else if ("(".equals(t.value)) {
                streetSoFar.append(" (");
                // An unclosed or malformed bracket gives null, so only the text before " (" is
                // verified below.
                out = parseStreetBracket(ctx, streetSoFar);
            }
        } finally {
            ctx.unreadToken();
        }
        // Verifies the text before this token, unless a longer candidate already matched exactly.
        return checkValue(ctx, streetSoFar, initialLength, out);
    }

    /**
     * Follows a dot after a word, as in "St.". A word continues after a space, as in "St. Mary"; a
     * dash must be followed by a letters token.
     */
    private MatchType parseStreetRestAfterDot(Context ctx, StringBuffer streetSoFar) {
        int initialLength = streetSoFar.length();
        Token t = ctx.getCurrentToken();

        if (t == null) {
            return checkValue(ctx, streetSoFar, initialLength, null);
        }
        ctx.nextToken();

        MatchType out = null;
        try {
            if (t.isWordClass()) {
                streetSoFar.append(' ').append(t.value);
                if (t.isNumber()) {
                    out = parseStreetAfterNum(ctx, streetSoFar, true);
                } else {
                    out = parseAfterText(ctx, streetSoFar);
                }
            } else if ("-".equals(t.value)) {
                streetSoFar.append(t.value);
                // E.g. "St.-Jean": the dash is kept right after the dot.
                out = parseDashText(ctx, streetSoFar);
            }
        } finally {
            ctx.unreadToken();
        }
        return checkValue(ctx, streetSoFar, initialLength, out);
    }

    /**
     * After "." and "-" only a letters token is accepted; the dash stays in the text and the letters
     * token is appended after it.
     */
    private MatchType parseDashText(Context ctx, StringBuffer streetSoFar) {
        if (ctx.isAtTheEnd()) return null;
        Token t = ctx.getCurrentToken();
        ctx.nextToken();
        try {
            if (!t.isLetters()) return null;
            streetSoFar.append(t.value);
            return parseAfterText(ctx, streetSoFar);
        } finally {
            ctx.unreadToken();
        }
    }

    /**
     * Takes the word after a joining dash. A number is accepted too, since number tokens pass
     * isWordClass.
     */
    private MatchType parseStreetDash(Context ctx, StringBuffer streetSoFar) {
        Token t = ctx.getCurrentToken();
        if (t == null) return null;
        ctx.nextToken();
        try {
            if (!t.isWordClass()) return null;
            streetSoFar.append(t.value);
            return parseAfterText(ctx, streetSoFar);
        } finally {
            ctx.unreadToken();
        }
    }

    private MatchType parseStreetBracket(Context ctx, StringBuffer soFar) {
        if (ctx.isAtTheEnd()) return null;
        Token t = ctx.getCurrentToken();
        ctx.nextToken();
        try {
            if (!t.isLetters()) return null;
            // The first bracketed word follows " (" without a space.
            soFar.append(t.value);
            return parseStreetBracketFinish(ctx, soFar);
        } finally {
            ctx.unreadToken();
        }
    }

    /**
     * Collects letters words, separated by spaces, until ")". Reaching the end of input or any
     * other token first gives null.
     */
    private MatchType parseStreetBracketFinish(Context ctx, StringBuffer soFar) {
        if (ctx.isAtTheEnd()) return null;
        Token t = ctx.getCurrentToken();
        ctx.nextToken();
        try {
            if (")".equals(t.value)) {
                soFar.append(t.value);
                // Only the full text including the closing bracket is verified here, e.g. "Main
                // Street (Old Town)".
                return checkValue(ctx, soFar, soFar.length(), null);
            }
            else if (!t.isLetters()) {
                return null;
            } else {
                soFar.append(' ').append(t.value);
                return parseStreetBracketFinish(ctx, soFar);
            }
        } finally {
            ctx.unreadToken();
        }
    }

     @Override
     protected MatchType checkValue(Context ctx, StringBuffer textSoFar, int len, MatchType prevValue) {
        /*
        if the value ends with a number between 1 and 20 and does not match exactly as it is,
        the number is also tried converted to a roman number
         */
        if (prevValue == MatchType.MF_MATCHED) {
            return MatchType.MF_MATCHED;
        }

        final String value = textSoFar.substring(0,len);
        final char ary[] = value.toCharArray();
        int trailingNumberIndex = 0;
        int endOfText = value.length();
        // A single trailing dot is skipped, so "Pius 12." still counts as ending in a number, and
        // the dot is kept after the replacement.
        if (ary[endOfText - 1] == '.') { endOfText--; }
        for (int i=endOfText-1;i>=0;i--) {
            if (!Character.isDigit(ary[i])) {
                // trailingNumberIndex becomes the start of the trailing digit run; for "Pius 12"
                // it is 5. If every character is a digit, the loop never breaks and the index
                // stays 0.
                trailingNumberIndex = i + 1;
                break;
            }
        }
        // With no digit at the end, the index equals endOfText, meaning there is no number.
        if (trailingNumberIndex == endOfText) {
            trailingNumberIndex = -1;
        }
        if (trailingNumberIndex < 0) {
            //we do not have any number at the end, do the default action
            return super.checkValue(ctx, textSoFar, len, prevValue);
        }
        // The original text is tried first, and an exact match ends here without the converted
        // attempt.
        MatchType res = super.checkValue(ctx, textSoFar, len, prevValue);
        if (res == MatchType.MF_MATCHED) {
            return res;
        }

        final String strRnInt = value.substring(trailingNumberIndex,endOfText);
        int rnx=-1;
        try {
            rnx = Integer.parseInt(strRnInt);
        } catch (NumberFormatException nfe) { }
        // 0, and digit runs too long for an int (left at -1 by the catch), keep res.
        if (rnx<=0 || rnx > 20) {
            return res;
        }

        //Next, we will try alternative version converted to roman number

        final String fixedValue = new FastStringBuffer().append(value.substring(0, trailingNumberIndex)).append(NumberUtil.getIntAsRomanNumber(rnx)).append(value.substring(endOfText)).toString();
        // prevResult is the context result after the first attempt. It is restored whenever the
        // converted attempt is not kept.
        AddressInfoResult prevResult = ctx.getResult();

        // A null prevValue makes the base class record even a non-match; it returns null only when
        // ctx.extend fails.
        MatchType res2 = super.checkValue(ctx, new StringBuffer(fixedValue), fixedValue.length(), null);
        // A plain non-match of the converted text is discarded, and the first result stands.
        if (res2 == MatchType.MF_NOT_MATCHED) {
            ctx.setResult(prevResult);
            return res;
        } else if (res2 == MatchType.MF_MATCHED) {
            // The dictionary street is set to the converted text fixedValue, and the parsed street
            // to the text as read, e.g. "Pius 12".
            setValues(ctx.getResult().ai, fixedValue, value);
            return MatchType.MF_MATCHED;
        } else if (res2 == MatchType.MF_MATCHED_APPROX){
            // When both attempts were approximate, the first is kept. An approximate converted
            // match replaces a non-match or null from the first attempt.
            if (res == MatchType.MF_MATCHED_APPROX) {
                ctx.setResult(prevResult);
            } else {
                setValues(ctx.getResult().ai, fixedValue, value);
            }
            return MatchType.MF_MATCHED_APPROX;
        } else {
            // res2 is null here because ctx.extend failed, so the earlier result is restored.
            ctx.setResult(prevResult);
            return res;
        }
    }

}
