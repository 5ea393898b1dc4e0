/*
 * Accepts a single numeric token as an evidence land registry number. The token must have clazz 0,
 * and the value returned by Co.killLeadingZeroes must be non-empty and at most maxLength long. The
 * token is consumed, and ctx.extend must parse the rest of the pattern before anything is stored.
 * On success the raw token value goes into both the parsed and the dictionary address info, with
 * number type "2". EvnComponentInfo turns optional String configuration into NumberSettings and
 * wraps them in a creator, which builds a fresh EvidenceLRN on each createInstance call.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.AddressComponentInfoBase;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.IAddressComponentCreator;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

/**
 * {NUMBER(4)|NUMBER(5)}
 *
 */
public class EvidenceLRN extends NumberComponentBase {

	/**
	 * Defaults to 4 digits with zero not accepted, the same settings as the "CZ" configuration and
	 * the creator's default.
	 */
	public EvidenceLRN(boolean isMatchRequired) {
		super(isMatchRequired,4, false);
	}

	public EvidenceLRN(boolean isMatchRequired, NumberSettings numberSpec) {
		super(isMatchRequired, numberSpec);

	}

	public String toString() {
		return "{EVN}";
	}
	
	public boolean parse(Context ctx) {
		Token token = ctx.getCurrentToken();
		if (token == null) {
			
			return false;
		}
		if  (token.clazz != 0 || !token.isNumber()) {
			
			return false;
		}
		String s = token.value;
		s = Co.killLeadingZeroes(s);
		// Fails before the cursor moves, both for an empty value and for one longer than
		// maxLength.
		if (s.length() == 0 || s.length() > maxLength) {
			
			return false;
		}
		// The token is consumed first so the remaining components of the pattern start at the next
		// token.
		ctx.nextToken();
		if (!ctx.extend()) {
			
			return false;
		}
		// Values are written only after extend has succeeded. The unstripped token value is
		// stored.
		ctx.getResult().ai.setLandRegistryNumber(token.value);
		ctx.getResult().ai.getDictionaryAddressInfo().setLandRegistryNumber(token.value);
		ctx.getResult().ai.setLandRegistryNumberType("2");
		ctx.getResult().ai.getDictionaryAddressInfo().setLandRegistryNumberType("2");
		
		return true;
		
	}
	
	
	public static class EvnComponentInfo extends AddressComponentInfoBase {

		public EvnComponentInfo(String name) {
			super(name);
		}

		/**
		 * Null data gives the default 4-digit creator. Any other data must be a String, and
		 * getNumberSettings turns unsupported text into a CifConfigException.
		 */
		public IAddressComponentCreator createComponent(boolean requiresMatch, Object data) throws CifConfigException {
			if (data == null) {
				return new EvnComponentCreator(requiresMatch);
			} else {
				AssertUtil.assertTrue(data instanceof String,
						"Component configuration data must be of type java.lang.String");
				NumberSettings ns = getNumberSettings((String) data);
				return new EvnComponentCreator(requiresMatch, ns);
			}
		}

		/**
		 * Get correct number setting based on raw data
		 * <ul>
		 * <li><code>CZ</code> for Czech version (max length 4, doesn't accept
		 * zero)</li>
		 * <li><code>SK</code> for Slovak version (max length 5, accepts
		 * zero)</li>
		 * <li>numeric value for another version</li>
		 * </ul>
		 */
		private NumberSettings getNumberSettings(String numberSpec) throws CifConfigException {
			NumberSettings settings;
			if ("CZ".equals(numberSpec)) {
				settings = new NumberSettings(4, false);
			} else if ("SK".equals(numberSpec)) {
				settings = new NumberSettings(5, true);
			} else if (TextUtils.killDigits(numberSpec).length() == 0) {
				int maxLength = Integer.valueOf(numberSpec);
				settings = new NumberSettings(maxLength, false);
			} else {
				throw new CifConfigException("Invalid data to setup component with.");
			}
			return settings;
		}

	}
	private static class EvnComponentCreator implements IAddressComponentCreator {
		
		private final boolean requiresMatch;
		private final NumberSettings ns;
		
		public EvnComponentCreator(boolean requiresMatch) {
			super();
			this.requiresMatch = requiresMatch;
			this.ns = new NumberSettings(4, false);
		}

		public EvnComponentCreator(boolean requiresMatch, NumberSettings ns) {
			super();
			this.requiresMatch = requiresMatch;
			this.ns = ns;
		}

		@Override
		public AddressComponentBase createInstance(IProcessContext ctx) {
			return new EvidenceLRN(requiresMatch, ns);
		}
		
	}
	
}
