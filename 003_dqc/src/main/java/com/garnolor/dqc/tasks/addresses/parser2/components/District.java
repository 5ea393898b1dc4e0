/*
 * Parses a district with the parsing inherited from City, changing only checks and outputs: values
 * fill the district fields, verification and approximate lookup use component index 0, and parsing
 * info is stored under index 5.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.Context;

/**
 * Component that parses district.
 */
public class District extends City {

	/**
	 * CTOr.
	 * 
	 * @param isMatchRequired 
	 */
	public District(boolean isMatchRequired) {
		super(isMatchRequired);
		// Set after super() so it overrides the value left by the City constructor.
		acceptNumbers = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setValues(ParsedAddressInfo info, String val, String parsedVal) {
		info.getDictionaryAddressInfo().setDistrict(val);
		info.setDistrict(parsedVal);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isMatched(Context ctx, String val, boolean[] replacements, String[] cleaned) {
		return ctx.acv.verifyComponent(0, val, replacements, cleaned) >= 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean approxMatch(Context ctx, String val, boolean[] replacements, String[] out) {
		// Uses index 0, like isMatched above.
		return ctx.acv.approximativeLookup(false, 0, val, out, 1, null, replacements);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setParsingInfo(ParsedAddressInfo info, ParsingInfo parsingInfo) {
		info.setParsingInfo(5, parsingInfo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "{DISTRICT}";
	}
}
