/*
 * Supplies an address verifier that parses nothing and recognises no components: it passes the
 * first proposed address through unchanged and rejects every component value. The factory has no
 * configuration and adds no validation messages, so it can stand in wherever a verifier is
 * required but no address data is available.
 */
package com.garnolor.dqc.tasks.addresses.core;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.addresses.model.IAddressComponentVerifier;
import com.garnolor.dqc.tasks.addresses.model.IAddressVerifier;
import com.garnolor.dqc.tasks.addresses.model.IAddressVerifierFactory;
import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.model.SimpleAddressPack;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;

import org.w3c.dom.Element;

/**
 * Factory for dummy address verifier (with no address components and no parsing of addresses.)
 */
public class NoAddressVerifierFactory implements IAddressVerifierFactory {

	@Override
	public void init(Element config) {
	}

	@Override
	public IAddressVerifier createVerifier(IProcessContext context) {
		// The verifier holds no state, so each call returns a fresh but equivalent instance.
		return new TheVerifier();
	}

	/**
	 * Implements both verifier interfaces so that getComponentVerifier can return the same object.
	 */
	private static class TheVerifier implements IAddressVerifier, IAddressComponentVerifier {
		
        @Override
        public SimpleAddressPack validateAndExtendBestProposal(ParsedAddressInfo[] addresses) {
            // Null or empty input yields null; otherwise only the first proposal is used and any
            // further ones are ignored.
            if ((addresses != null) && (addresses.length != 0)) {
                return new SimpleAddressPack(addresses[0], null);
            } else {
                return null;
            }
        }

		@Override
		public IAddressComponentVerifier getComponentVerifier() {
			return this;
		}

		@Override
		public int verifyComponent(int compIdx, String compValue) {
			// Every component is reported invalid, whatever its index or value.
			return AddressAttribute.VALUE_INVALID;
		}

		@Override
		public int verifyComponent(int compIdx, String compValue, boolean[] outFlags, String[] outCleanInfo) {
			// Delegates to the two-argument form, so outFlags and outCleanInfo are left untouched.
			return verifyComponent(compIdx, compValue);
		}

		@Override
		public boolean approximativeLookup(boolean modeAll, int compIdx,
				String compValue, String[] values, int maxEditdist,
				ILookupValidator validator, boolean[] outFlags) {
			// Approximate lookup never finds a match and never writes to outFlags.
			return false;
		}

		@Override
		public boolean approximativeLookup(boolean modeAll, int compIdx,
				String compValue, int[] keys, int maxEditdist,
				ILookupValidator validator, boolean[] outFlags) {
			return false;
		}

		@Override
		public int getNumberOfApproxMatchesAllowed() {
			// Zero allowed approximate matches, consistent with the lookups above never matching.
			return 0;
		}

		@Override
		public boolean isCleanAccidentialCzechLetters() {
			return false;
		}

		@Override
		public boolean validate() {
			// Always reports itself valid, because there is no configuration to check.
			return true;
		}
	}

	@Override
	public void validate(IValidationContext context, PathContext pathContext) {
	}
}
