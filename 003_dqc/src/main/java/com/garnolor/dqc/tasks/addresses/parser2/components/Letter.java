package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;

/**
 * {L}
 */
public class Letter extends AddressComponentBase {

	public Letter(boolean isMatchRequired) {
		super(isMatchRequired);
	}

	@Override
	public boolean parse(Context ctx) {
		Token t = ctx.getCurrentToken();
		if (t == null) {
			
			return false;
		}
		if (!isLetter(t)) {
			
			return false;
		}
		// The letter goes to the trashed text only once the rest of the pattern has matched.
		ctx.nextToken();
		try {
			boolean parsed = ctx.extend();
			if (parsed) {
				ctx.getResult().ai.prependTrashed(t.value);
			}
			return parsed;
		} finally {
			// The token is always unread, even on failure or exception, so the caller's position
			// is restored for backtracking.
			ctx.unreadToken();
		}
	}

	private boolean isLetter(Token t) {
		String val = t.value;
		if (val.length() != 1) {
			return false;
		}
		char c = val.charAt(0);
		// single ASCII letter only
		return Character.isLetter(c) && c < 127;
	}
}
