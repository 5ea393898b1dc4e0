/*
 * Recognises a post office name made of letter words and checks candidate names through
 * checkValue. The name must start with a letter word, and parsePostOffice1 adds further letter
 * words separated by spaces. A number of up to 3 characters ends the name. "-", "/" or "'" joins
 * the next letter word without a space through parsePostOffice2, and "." hands over to
 * parsePostOffice3. Each step consumes one token and calls unreadToken in a finally block, so the
 * cursor is back where the step found it when it returns. Exact and approximate lookups use
 * component 8 of ctx.acv, and parsing info goes to slot 0.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;

public class PostOffice extends VerifyingAddressComponentBase {

	/**
	 * For example "Name" "12" can form "Name 12", while a 4-character number ends the attempt
	 * without a candidate.
	 */
	private static final int MAX_NUM_LENGTH = 3;
	
	public PostOffice(boolean isMatchRequired) {
		super(isMatchRequired);
	}

	@Override
	protected void setValues(ParsedAddressInfo info, String val, String parsedVal) {
		info.getDictionaryAddressInfo().setPostOffice(val);
		info.setPostOffice(parsedVal);
	}

	@Override
	protected void setParsingInfo(ParsedAddressInfo info, ParsingInfo parsingInfo) {
		info.setParsingInfo(0, parsingInfo);
	}

	@Override
	protected boolean isMatched(Context ctx, String val, boolean[] replacements, String[] cleaned) {
		return (ctx.acv.verifyComponent(8, val, replacements, cleaned) >= 0);
	}

	@Override
	protected boolean isMatched(Context ctx, String val) {
		return isMatched(ctx, val, null, null);
	}

	@Override
	protected boolean approxMatch(Context ctx, String val, boolean[] replacements, String[] outVal) {
		return ctx.acv.approximativeLookup(false, 8, val, outVal, 1, null, replacements);
	}

	@Override
	protected boolean approxMatch(Context ctx, String val, String[] out) {
		return approxMatch(ctx, val, null, out);
	}

	@Override
	public String toString() {
		return "{POST_OFFICE}";
	}
	
	protected MatchType parseRoot(Context ctx) {
		return parsePostOffice(ctx);
	}

	private MatchType parsePostOffice(Context ctx) {
		if (ctx.isAtTheEnd()) {
			
			return null;
		}
		Token t = ctx.getCurrentToken();
		// The token is consumed before it is inspected so the finally block always balances it,
		// even when the token is rejected.
		ctx.nextToken();
		try {
			if (!t.isLetters()) {
				
				return null;
			}
			return parsePostOffice1(ctx, new StringBuffer(t.value));
		} finally {
			ctx.unreadToken();
		}
	}
	
	private MatchType parsePostOffice1(Context ctx, StringBuffer soFar) {
		// initialLength marks the name before this step's token. The closing checkValue receives
		// that shorter length together with the result of any longer attempt.
		int initialLength = soFar.length();
		if (ctx.isAtTheEnd()) {
			
			return checkValue(ctx, soFar, initialLength, null);
		}
		Token t = ctx.getCurrentToken();
		ctx.nextToken();
		MatchType out = null;
		try {
			if (t.isLetters()) {
				// For example "Nove" then "Mesto" gives "Nove Mesto", and the recursion continues
				// with the next token.
				soFar.append(' ').append(t.value);
				out = parsePostOffice1(ctx, soFar);
			} else if (t.isNumber()) {
				if (t.value.length() <= MAX_NUM_LENGTH) {
					soFar.append(' ').append(t.value);
					out = checkValue(ctx, soFar, soFar.length(), null);
				}
			} else if ("-".equals(t.value) || "/".equals(t.value) || "'".equals(t.value)) {
				soFar.append(t.value);
				out = parsePostOffice2(ctx, soFar);
			} else if (".".equals(t.value)) {
				soFar.append(t.value);
				out = parsePostOffice3(ctx, soFar);
			}
		} finally {
			ctx.unreadToken();
		}
		return checkValue(ctx, soFar, initialLength, out);
	}

	private MatchType parsePostOffice2(Context ctx, StringBuffer soFar) {
		if (ctx.isAtTheEnd()) {
			// A joiner at the very end gives no candidate from this branch. The caller then falls
			// back to the length before the joiner.
			return null;
		}
		Token t = ctx.getCurrentToken();
		ctx.nextToken();
		try {
			if (!t.isLetters()) {
				return null;
			}
			soFar.append(t.value);
			return parsePostOffice1(ctx, soFar);
		} finally {
			ctx.unreadToken();
		}
	}

	private MatchType parsePostOffice3(Context ctx, StringBuffer soFar) {
		// After a dot the next part attaches without a space: a short number, a letter word, or a
		// "-" or "/" joiner. For example "St" "." "Name" gives "St.Name".
		int initialLength = soFar.length();
		if (ctx.isAtTheEnd()) {
			return checkValue(ctx, soFar, initialLength, null);
		}
		Token t = ctx.getCurrentToken();
		ctx.nextToken();
		MatchType out = null;
		try {
			if (t.isNumber()) {
				if (t.value.length() <= MAX_NUM_LENGTH) {
					soFar.append(t.value);
					out = checkValue(ctx, soFar, soFar.length(), null);
				}
			} else if (t.isLetters()) {
				soFar.append(t.value);
				out = parsePostOffice1(ctx, soFar);
			} else if ("-".equals(t.value) || "/".equals(t.value)) {
				soFar.append(t.value);
				out = parsePostOffice2(ctx, soFar);
			}
		} finally {
			ctx.unreadToken();
		}
		return checkValue(ctx, soFar, initialLength, out);
	}
}
