package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.AddressComponentInfoBase;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.IAddressComponentCreator;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

/**
 * Component that parses building number.
 */
public class Co extends NumberComponentBase {

	/**
	 * Max number that is converted to from roman number.
	 */
	private static final int MAX_ROMAN_NUMBER = 10;

	/**
	 * CTOr.
	 * 
	 * @param isMatchRequired 
	 */
	public Co(boolean isMatchRequired) {
		super(isMatchRequired, 4, false);
	}

	/**
	 * CTOr.
	 * 
	 * @param isMatchRequired 
	 * @param numberSpec 
	 */
	public Co(boolean isMatchRequired, NumberSettings numberSpec) {
		super(isMatchRequired, numberSpec);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "{CO}";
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
		if (!(token.clazz == 0 && (token.isNumber() || token.isRomanNumber() || token.isNumberChar() || token.isRomanNumberChar()))) {
			return false;
		}
		String co = token.value;
		String parsedCo = token.value;
		
		ctx.nextToken();
		// Arabic values lose their leading zeroes and are length-checked here; roman values are
		// checked later, after conversion.
		if (!(token.isRomanNumber() || token.isRomanNumberChar())) {
			co = killLeadingZeroes(co);
			
			boolean isZero = "0".equals(co);
			
			// After the zeroes are removed the value must start with a digit, so a letter-only
			// token such as a bare house letter is rejected.
			if ((isZero && !acceptZero) || !Character.isDigit(co.charAt(0))) {
				return false;
			}
			// Only the leading digit run counts against maxLength, so a trailing letter does not
			// use up length.
			if (extractNumber(co).length() > maxLength) {
				return false;
			}
		}
		if (token.isNumber()) {
			// A plain number may take one ASCII letter after it, optionally after "/" or "-"; for
			// example "12", "/", "a" gives "12a".
			if (tryNumberChar(co, ctx, true)) {
				return true;
			}
		}
		if (!ctx.extend()) {
			return false;
		}
		String rnCo = null;
		String rncCo = null;
		int irn = -1;
		int irnc = -1;
		
		if (token.isRomanNumber()) {
			irn = NumberUtil.getRomanNumberAsInt(parsedCo);
			// Roman values above 10 are rejected, so long letter words that happen to be valid
			// roman numerals are not read as house numbers.
			if (irn > MAX_ROMAN_NUMBER) {
				return false;
			}
			rnCo = String.valueOf(irn);
		}
		if (token.isRomanNumberChar()) {
			// The last character is the letter suffix; only the characters before it are read as a
			// roman numeral, so "IVa" becomes "4a".
			irnc = NumberUtil.getRomanNumberAsInt(parsedCo.substring(0, parsedCo.length() - 1));
			if (irnc > MAX_ROMAN_NUMBER) {
				return false;
			}
			rncCo = String.valueOf(irnc) + parsedCo.charAt(parsedCo.length() - 1);
		}
		// When both roman readings hold, the choice between them is always replaced by the rnCo
		// check below, which prefers the plain roman reading.
		if (rnCo != null && rncCo != null) {
			if (getOrder(irn) == getOrder(irnc)) {
				co = rnCo;
			} else {
				co = rncCo;
			}
		}
		if (rnCo != null) {
			co = rnCo;
		} else {
			if (rncCo != null) {
				co = rncCo;
			}
		}
		if ((rnCo != null || rncCo != null) && extractNumber(co).length() > maxLength) {
			return false;
		}
		ctx.getResult().ai.setStreetNumber(co);
		ctx.getResult().ai.getDictionaryAddressInfo().setStreetNumber(co);
		return true;
	}

	/**
	 * Extracts number out of given string.
	 * 
	 * @param co
	 *            string to extract number from.
	 * 
	 * @return number part of given string.
	 */
	private String extractNumber(String co) {
		for (int i = 0; i < co.length(); i++) {
			if (!Character.isDigit(co.charAt(i))) {
				return co.substring(0, i);
			}
		}
		return co;
	}

	/**
	 * Removes leading {@code '0'} characters from given string (if any).
	 * 
	 * @param s
	 *            string.
	 * 
	 * @return filtered string.
	 */
	public static String killLeadingZeroes(String s) {
		// The loop stops one short of the end, so an all-zero string keeps one "0" and "000"
		// becomes "0" rather than empty.
		int l = s.length() - 1, i;
		
		for (i = 0; i < l && s.charAt(i) == '0'; i++) {
			;
		}
		return s.substring(i);
	}

	/**
	 * Tries to parse number.
	 * 
	 * @param co
	 *            number parsed so far.
	 * @param ctx
	 *            context.
	 * @param allowSlash
	 *            if "/" (slash) is allowed or not.
	 * 
	 * @return {@code true} if parsing was successful,
	 * 			<br>
	 * 			{@code false} otherwise.
	 */
	private boolean tryNumberChar(String co, Context ctx, boolean allowSlash) {
		Token t = ctx.getCurrentToken();
		
		if (t == null) {
			return false;
		}
		// The lookahead tokens are always unread in finally; recursion through a slash unreads
		// each level in turn.
		try {
			ctx.nextToken();
			if (t.value.length() != 1) {
				return false;
			}
			char c = t.value.charAt(0);
			
			if (c == '/' || c == '-') {
				if (!allowSlash) {
					return false;
				}
				// A slash or dash is allowed only once; the recursive call forbids another.
				return tryNumberChar(co, ctx, false);
			}
			// Letters above 0x7f are refused, so accented letters are not taken as house-number
			// suffixes.
			if (!Character.isLetter(c) || c > 0x7f) {
				return false;
			}
			if (!ctx.extend()) {
				return false;
			}
			ctx.getResult().ai.setStreetNumber(co + c);
			ctx.getResult().ai.getDictionaryAddressInfo().setStreetNumber(co + c);
			return true;
		} finally {
			ctx.unreadToken();
		}
	}

	/**
	 * Returns order of magnitude of given integer (number of digits minus one).
	 * 
	 * @param value
	 *            number to check.
	 * 
	 * @return order of magnitude of given integer.
	 */
	private static int getOrder(int value) {
		int order = 0;
		
		while ((value / 10) > 0) {
			order++;
			value = value / 10;
		}
		return order;
	}

	/**
	 * Component info for {@code Co} component.
	 */
	public static class CoComponentInfo extends AddressComponentInfoBase {

		/**
		 * CTOr.
		 * 
		 * @param name
		 *            component name.
		 */
		public CoComponentInfo(String name) {
			super(name);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public IAddressComponentCreator createComponent(boolean requiresMatch, Object data) throws CifConfigException {
			if (data == null) {
				return new CoComponentCreator(requiresMatch);
			}
			AssertUtil.assertTrue(data instanceof String, "Component configuration data must be of type " + String.class.getName());
			NumberSettings ns = getNumberSettings((String) data);
			
			return new CoComponentCreator(requiresMatch, ns);
		}

		/**
		 * Returns number settings for given country or for specific number.
		 * @param numberSpec
		 * 			country or specific number related to component settings.
		 * 
		 * @return number settings.
		 * 
		 * @throws CifConfigException if passed country code is unknown and is not "specific number".
		 */
		private NumberSettings getNumberSettings(String numberSpec) throws CifConfigException {
			NumberSettings settings;
			
			if ("CZ".equals(numberSpec)) {
				settings = new NumberSettings(3, false);
			} else {
				if ("SK".equals(numberSpec)) {
					settings = new NumberSettings(3, false);
				} else {
					// Any value other than CZ or SK must be all digits and gives the maximum digit
					// count; for example "6" allows six digits.
					if (TextUtils.killDigits(numberSpec).length() != 0) {
						throw new CifConfigException("Invalid data to setup component with.");
					}
					int maxLength = Integer.valueOf(numberSpec);
					
					settings = new NumberSettings(maxLength, false);
				}
			}
			return settings;
		}
	}

	/**
	 * Component creator from component info.
	 */
	private static class CoComponentCreator implements IAddressComponentCreator {

		/**
		 * Says if match is required or not.
		 */
		private final boolean requiresMatch;

		/**
		 * Number settings.
		 */
		private final NumberSettings ns;

		/**
		 * CTOr.
		 * 
		 * @param requiresMatch 
		 */
		public CoComponentCreator(boolean requiresMatch) {
			this.requiresMatch = requiresMatch;
			// With no configuration data the maximum length is 4 and zero is not accepted, the
			// same as the one-argument constructor.
			this.ns = new NumberSettings(4, false);
		}

		/**
		 * CTOr.
		 * 
		 * @param requiresMatch
		 * @param ns
		 */
		public CoComponentCreator(boolean requiresMatch, NumberSettings ns) {
			this.requiresMatch = requiresMatch;
			this.ns = ns;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public AddressComponentBase createInstance(IProcessContext ctx) {
			return new Co(requiresMatch, ns);
		}
	}
}
