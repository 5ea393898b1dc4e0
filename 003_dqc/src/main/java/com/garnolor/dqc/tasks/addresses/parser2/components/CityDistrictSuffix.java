/*
 * Takes one Arabic or Roman numeral token as the locality part suffix; it is consumed,
 * ctx.extend() decides whether the match stands, and the value is then written to both parsed and
 * dictionary address info.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;

/**
 * Parses district suffix of city part in an address.
 */
public class CityDistrictSuffix extends AddressComponentBase {

	/**
	 * CTOr.
	 * 
	 * @param isMatchRequired 
	 */
	public CityDistrictSuffix(boolean isMatchRequired) {
		super(isMatchRequired);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean parse(Context ctx) {
		Token token = ctx.getCurrentToken();
		
		if (token == null) {
			return false;
		}
		if (!token.isNumber() && !token.isRomanNumber()) {
			return false;
		}
		ctx.nextToken();
		try {
			if (!ctx.extend()) {
				return false;
			}
			String value = token.value;
			ParsedAddressInfo info = ctx.getResult().ai;
			
			info.setLocalityPartSuffix(value);
			info.getDictionaryAddressInfo().setLocalityPartSuffix(value);
			
			return true;
		} finally {
			// Runs on every exit, success included, stepping the context back over the numeral.
			ctx.unreadToken();
		}
	}
}
