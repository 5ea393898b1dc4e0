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
 * Component that parses land registry number.
 */
public class Cp extends NumberComponentBase {

	/**
	 * CTOr.
	 * 
	 * @param isMatchRequired 
	 */
	public Cp(boolean isMatchRequired) {
		super(isMatchRequired, 4, false);
	}

	/**
	 * CTOr.
	 * 
	 * @param isMatchRequired 
	 * @param numberSpec 
	 */
	public Cp(boolean isMatchRequired, NumberSettings numberSpec) {
		super(isMatchRequired, numberSpec);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "{CP}";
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
		if (!(token.clazz == 0 && token.isNumber())) {
			return false;
		}
		String cp = token.value;
		
		cp = Co.killLeadingZeroes(cp);
		
		boolean isZero = "0".equals(cp);
		
		// The length is checked after leading zeroes are removed, so "00123" passes a limit of 3.
		if ((isZero && !acceptZero) || cp.length() > maxLength) {
			return false;
		}
		ctx.nextToken();
		if (!ctx.extend()) {
			return false;
		}
		// The stored number is the raw token with its leading zeroes; the stripped form is used
		// only for validation.
		ctx.getResult().ai.setLandRegistryNumber(token.value);
		ctx.getResult().ai.getDictionaryAddressInfo().setLandRegistryNumber(token.value);
		// Every number parsed by this component gets land registry number type "1".
		ctx.getResult().ai.setLandRegistryNumberType("1");
		ctx.getResult().ai.getDictionaryAddressInfo().setLandRegistryNumberType("1");
		
		return true;
	}

	/**
	 * Component info for {@code Cp} component.
	 */
	public static class CpComponentInfo extends AddressComponentInfoBase {

		/**
		 * CTOr.
		 * 
		 * @param name
		 *            component name.
		 */
		public CpComponentInfo(String name) {
			super(name);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public IAddressComponentCreator createComponent(boolean requiresMatch, Object data) throws CifConfigException {
			if (data == null) {
				return new CpComponentCreator(requiresMatch);
			}
			AssertUtil.assertTrue(data instanceof String, "Component configuration data must be of type " + String.class.getName());
			NumberSettings ns = getNumberSettings((String) data);
			
			return new CpComponentCreator(requiresMatch, ns);
		}

		/**
		 * Returns number settings for given country or for specific number.
		 * 
		 * @param numberSpec
		 *            country or specific number related to component settings.
		 * 
		 * @return number settings.
		 * 
		 * @throws CifConfigException if passed country code is unknown and is not "specific number".
		 */
		private NumberSettings getNumberSettings(String numberSpec) throws CifConfigException {
			NumberSettings settings;
			
			if ("CZ".equals(numberSpec)) {
				settings = new NumberSettings(4, false);
			} else {
				if ("SK".equals(numberSpec)) {
					// SK allows up to five digits and accepts zero; CZ allows four and rejects
					// zero.
					settings = new NumberSettings(5, true);
				} else {
					// Other configuration values must be digits only and set the maximum length;
					// letters raise CifConfigException.
					if (TextUtils.killDigits(numberSpec).length() != 0) {
						throw new CifConfigException("Invalid data to setup component with (" + numberSpec + ").");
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
	private static class CpComponentCreator implements IAddressComponentCreator {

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
		public CpComponentCreator(boolean requiresMatch) {
			this.requiresMatch = requiresMatch;
			this.ns = new NumberSettings(4, false);
		}

		/**
		 * CTOr.
		 * 
		 * @param requiresMatch
		 * @param ns
		 */
		public CpComponentCreator(boolean requiresMatch, NumberSettings ns) {
			this.requiresMatch = requiresMatch;
			this.ns = ns;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public AddressComponentBase createInstance(IProcessContext ctx) {
			return new Cp(requiresMatch, ns);
		}
	}
}
