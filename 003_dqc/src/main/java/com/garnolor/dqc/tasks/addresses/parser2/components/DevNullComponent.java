package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;

/**
 * Dummy component - eats all data on path until it finds a stopper(or to the end of the string if no stopper is given).
 */
public class DevNullComponent extends AddressComponentBase {

	/**
	 * List of stoppers that can stop consumation of data.
	 */
	private final String[] stopperList;

	/**
	 * CTOr.
	 * 
	 * @param ignore passed to the base component.
	 */
	public DevNullComponent(boolean ignore) {
		super(ignore);
		stopperList = new String[0];
	}

	/**
	 * CTOr.
	 * 
	 * @param ignore
	 * 			passed to the base component.
	 * @param stopper
	 * 			stopper string.
	 */
	public DevNullComponent(boolean ignore, Object stopper) {
		super(ignore);
		stopperList = StringUtil.split((String) stopper, ' ');
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean parse(Context ctx) {
		StringBuffer sb = new StringBuffer();
		
		// Tokens are consumed until the rest of the pattern can extend from the current position;
		// running out of tokens or meeting a stopper fails the whole component.
		while (!ctx.extend()) {
			Token token = ctx.getCurrentToken();
			
			if (token == null) {
				return false;
			}
			if (isStopper(token)) {
				return false;
			}
			// A space is added only before class-0 tokens, so other tokens join the previous text
			// directly.
			if (token.clazz == 0) {
				sb.append(' ');
			}
			sb.append(token.value);
			ctx.nextToken();
		}
		// The consumed text is prepended to the trashed output, trimmed of the leading space.
		ctx.getResult().ai.prependTrashed(sb.toString().trim());
		return true;
	}

	/**
	 * Returns {@code true} if token is a stopper.
	 * 
	 * @param token
	 * 			token to test.
	 * 
	 * @return {@code true} if token is a stopper,
	 * 			<br>
	 * 			{@code false} otherwise.
	 */
	private boolean isStopper(Token token) {
		// With no stopper list, any class-1 token stops consumption; with a list, only
		// case-insensitive matches of its entries stop it.
		if (stopperList.length == 0 && token.clazz == 1) {
			return true;
		}
		for (int i = 0; i < stopperList.length; i++) {
			if (stopperList[i].equalsIgnoreCase(token.value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "_SC_ALL_";
	}
}
