/*
 * Matches one token that isRomanNumber accepts and consumes it. ctx.extend then parses the rest of
 * the pattern. Only on success is the token text prepended to the trashed text. The finally block
 * restores the cursor whether or not the parse succeeds.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;

/**
 * {ROMAN_NUM}
 */
public class RomanNumber extends AddressComponentBase {

	public RomanNumber(boolean isMatchRequired) {
		super(isMatchRequired);
	}

	public boolean parse(Context ctx) {
		Token t = ctx.getCurrentToken();
		if (t == null) {
			
			return false;
		}
		if (!t.isRomanNumber()) {
			
			return false;
		}
		ctx.nextToken();
		try {
			boolean parsed = ctx.extend();
			if (parsed) {
				ctx.getResult().ai.prependTrashed(t.value);
			}
			return parsed;
		} finally {
			ctx.unreadToken();
		}
	}
}
