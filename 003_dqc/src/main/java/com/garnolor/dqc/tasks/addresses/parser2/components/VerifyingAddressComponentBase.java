/*
 * Base for address components that read candidate text with parseRoot and verify each candidate
 * through checkValue. The exact lookup comes first, then an approximate lookup that spends one of
 * the result's approxStepsLeft. Subclasses supply the dictionary calls and decide where values and
 * ParsingInfo are stored. checkValue works on a fresh result from ctx.extend and restores the
 * previous result whenever it falls back to an earlier outcome, so callers pass the best outcome
 * so far as prevValue.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.AddressInfoResult;
import com.garnolor.dqc.tasks.addresses.parser2.Context;

/**
 * Address component whose parsed value is verified against the dictionary, exactly or approximately.
 */
public abstract class VerifyingAddressComponentBase extends AddressComponentBase {

    /**
     * Values shorter than three characters never go to approximate lookup.
     */
    private static final int MIN_LENGTH = 3;

    /**
     * match type
     */
    public static enum MatchType {
        MF_NOT_MATCHED,
        MF_MATCHED_APPROX,
        MF_MATCHED
    }

    protected VerifyingAddressComponentBase(final boolean isMatchRequired) {
        super(isMatchRequired);
    }

    protected abstract void setValues(ParsedAddressInfo info, String val, String parsedVal);

    protected abstract void setParsingInfo(ParsedAddressInfo info, ParsingInfo parsingInfo);

    protected abstract boolean isMatched(Context ctx, String val);

    protected abstract boolean isMatched(Context ctx, String val, boolean[] replacements, String[] outVal);

    protected abstract boolean approxMatch(Context ctx, String val, String[] outVal);

    protected abstract boolean approxMatch(Context ctx, String val, boolean[] replacements, String[] outVal);

    protected abstract MatchType parseRoot(Context ctx);

    @Override
    public final boolean parse(final Context ctx) {
        final MatchType ret = parseRoot(ctx);
        if (ret == null) {
            return false;
        }
        // null from parseRoot always fails. When no match is required, even unverified text is
        // accepted.
        if (!isMatchRequired) {
            return true;
        }
        return ret != MatchType.MF_NOT_MATCHED;
    }

    protected MatchType checkValue(final Context ctx, final StringBuffer textSoFar, final int len, final MatchType prevValue) {
        if (prevValue == MatchType.MF_MATCHED) {
            return MatchType.MF_MATCHED;
        }

        final AddressInfoResult oldRes = ctx.getResult();

        // Without an extended result nothing can be recorded, so the earlier outcome is returned
        // unchanged.
        if (!ctx.extend()) {
            ctx.setResult(oldRes);
            return prevValue;
        }

        final String[] outVal = new String[1];
        final boolean[] replacements = new boolean[2];
        String val = textSoFar.substring(0, len);

        boolean found = isMatched(ctx, val, replacements, outVal);
        if (found) {
            // ParsingInfo level 1 is used for exact matches, 2 for approximate ones and 0 for
            // unrecognised text.
            setParsingInfo(ctx.getResult().ai, new ParsingInfo(replacements, 1));
            setValues(ctx.getResult().ai, outVal[0], val);
            return MatchType.MF_MATCHED;
        } else if (prevValue == MatchType.MF_MATCHED_APPROX) {
            ctx.setResult(oldRes);
            return prevValue;
        }

        if (canApprox(val, ctx)) {
            //try to match the value approximately
            String[] approximationA = new String[1];
            // Flags left by the failed exact lookup are cleared before the approximate lookup
            // fills them.
            replacements[0] = false;
            replacements[1] = false;

            found = approxMatch(ctx, val, replacements, approximationA);
            if (found) {
                String parsedValue = val;

                // With no corrected value, the text as read is stored as both values.
                if (approximationA[0] != null) {
                    val = approximationA[0];
                }

                setParsingInfo(ctx.getResult().ai, new ParsingInfo(replacements, 2));
                setValues(ctx.getResult().ai, val, parsedValue);
                setApproxUsed(ctx);
                return MatchType.MF_MATCHED_APPROX;
            }
        }

        // prevValue can only be MF_NOT_MATCHED here. The earlier non-match is kept and this
        // extension is dropped.
        if (prevValue != null) {
            ctx.setResult(oldRes);
            return prevValue;
        }
        // we didn't both match and probed anything - this is just random text we could not recognize
        setParsingInfo(ctx.getResult().ai, new ParsingInfo(replacements, 0));
        setValues(ctx.getResult().ai, val, val);
        return MatchType.MF_NOT_MATCHED;
    }


    protected void setApproxUsed(final Context ctx) {
        final AddressInfoResult r = ctx.getResult();
        if (r != null && r.approxStepsLeft > 0) {
            r.approxStepsLeft--;
        } else {
            // checkValue calls this only after canApprox saw a positive count.
            throw new IllegalStateException("can't happen: who added this?");
        }
    }

    private boolean canApprox(final String val, final Context ctx) {
        if (val == null) {
            return false;
        }
        if (val.length() < MIN_LENGTH) {
            return false;
        }
        final AddressInfoResult r = ctx.getResult();
        if (r == null) {
            return false;
        }
        // Approximation is allowed only while the current result still has steps left.
        if (r.approxStepsLeft > 0) {
            return true;
        }
        return false;
    }

}
