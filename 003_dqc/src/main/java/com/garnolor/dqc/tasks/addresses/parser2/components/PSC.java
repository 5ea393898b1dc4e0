/*
 * Recognises a postal code written either as one 5-character numeric token or as a 3-character
 * numeric token followed by a 2-character token. The digits are joined in a buffer and handed to
 * checkValue from the verifying base class. Exact verification and approximate lookup both use
 * component 6 of ctx.acv, and parsing info is stored under slot 6. setValues writes the dictionary
 * value and the parsed value to separate postal code fields.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;

/**
 * {PSC}
 */
public class PSC extends VerifyingAddressComponentBase {

	
	public PSC(boolean isMatchRequired) {
		super(isMatchRequired);
	}

	@Override
	public String toString() {
		return "{PSC}";
	}
	
	@Override
	public MatchType parseRoot(Context ctx) {
		StringBuffer psc = new StringBuffer();
		Token token = ctx.getCurrentToken();
		if (token == null) {
			
			return null;
		}
		if  (token.clazz != 0 || !token.isNumber()) {
			
			return null;
		} else {
			// A 5-character token is complete and consumed here. A 3-character token is kept and
			// consumed below, once the second part is needed; for example "123" then "45" joins to
			// "12345".
			if (token.value.length() == 5) {
				psc.append(token.value);
				ctx.nextToken();
			} else if (token.value.length() == 3) {
				psc.append(token.value);
			} else {
				
				return null;
			}
		}
		// three digits followed by two digits in the next token
		if (token.value.length() == 3) {
			ctx.nextToken();
			// A 3-character first part with nothing after it is rejected.
			if (ctx.isAtTheEnd()) {
				
				return null;
			}
			token = ctx.getCurrentToken();
			if (token.value.length() != 2) {
				
				return null;
			}
			psc.append(token.value);
			ctx.nextToken();
		}
		// The length given is the whole joined code, 5 characters in either form.
		return checkValue(ctx, psc, psc.length(), null);
	}
	
	@Override
	protected boolean approxMatch(Context ctx, String val, String[] out) {
		return approxMatch(ctx, val, null, out);
	}

	@Override
	protected boolean approxMatch(Context ctx, String val, boolean[] replacements, String[] out) {
		return ctx.acv.approximativeLookup(false, 6, val, out, 1, null, replacements);
	}

	@Override
	protected boolean isMatched(Context ctx, String val) {
		return isMatched(ctx, val, null, null);
	}

	@Override
	protected boolean isMatched(Context ctx, String val, boolean[] replacements, String[] out) {
		return (ctx.acv.verifyComponent(6, val, replacements, out) >= 0);
	}

	protected void setParsingInfo(ParsedAddressInfo info, ParsingInfo parsingInfo) {
		info.setParsingInfo(6, parsingInfo);
	}

	@Override
	protected void setValues(ParsedAddressInfo info, String val, String parsedVal) {
		info.getDictionaryAddressInfo().setPostalCode(val);
		info.setPostalCode(parsedVal);
	}
}
