/*
 * Retries the street, locality, locality part and post office attributes when their key is
 * VALUE_INVALID although original text exists. Each config pairs the guessed attribute with a
 * composite attribute that contains it, and the validator built from it accepts a candidate id
 * only if that id combined with the already known other half resolves to a non-negative composite.
 * The verifier's approximative lookup runs under that validator, and a hit overwrites the key and
 * the text and recalculates dependent attributes. approxMatchedCorrectly then checks whether every
 * approximately parsed component ended with a valid key.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.components.ParsingInfo;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;

/**
 * A helper for fixing single (exact) attributes when guessed value is
 * incorrect.
 */
public class ApproximativeLookup {

	/**
	 * Built only in the static arrays below, so the checks in this constructor run at class
	 * initialization and a bad pairing makes the class fail to load.
	 */
	private static class ContextBasedLookupValidatorConfig {
		private final int guessedAttribute;
		private final int contextVerifyingAttribute;
		private final boolean isLeftHandSide;
		private final int otherAttribute;

		public ContextBasedLookupValidatorConfig(int guessedAttribute, int contextVerifyingAttribute) {
			super();
			this.guessedAttribute = guessedAttribute;
			this.contextVerifyingAttribute = contextVerifyingAttribute;
			AddressAttribute attr = AddressAttribute.ATTRIBUTES[contextVerifyingAttribute];
			if (!attr.isComposite) throw new IllegalStateException("not a composite attribute!");
			// isLeftHandSide records which side of the composite the guessed attribute is, so the
			// validator can pass left and right to verifyCompositeAttribute in that order.
			if (attr.leftAttributeIndex == guessedAttribute) {
				otherAttribute = attr.rightAttributeIndex;
				isLeftHandSide = true;
			} else if (attr.rightAttributeIndex == guessedAttribute) {
				otherAttribute = attr.leftAttributeIndex;
				isLeftHandSide = false;
			} else {
				throw new IllegalStateException("Attribute " + guessedAttribute + " is not used in attribute " + contextVerifyingAttribute);
			}

		}

		/**
		 * Creates a lookup validator. Returns null if no context found (e.g. context
		 * attribute not matched).
		 */
		public ILookupValidator createValidator(UirAdrAddressComponentVerifier ver, int[] context) {
			// The other half is read from the current keys; a negative value means no context, and
			// fixApprox then skips this config.
			int otherV = context[otherAttribute];
			if (otherV < 0) return null;
			return new ContextBasedLookupValidator(ver, this, otherV);

		}

	}

	private static class ContextBasedLookupValidator implements ILookupValidator {

		private final UirAdrAddressComponentVerifier ver;
		private final ContextBasedLookupValidatorConfig cfg;
		private final int otherAttributeValue;

		public ContextBasedLookupValidator(UirAdrAddressComponentVerifier ver, ContextBasedLookupValidatorConfig cfg, int otherAttributeValue) {
			super();
			this.ver = ver;
			this.cfg = cfg;
			this.otherAttributeValue = otherAttributeValue;
		}

		@Override
		public boolean isValidProposal(int idx) {
			boolean ret;
			// Negative candidate ids are rejected without consulting the verifier.
			if (idx < 0) return false;
			int predict;
			// Arguments are always left attribute, left value, right attribute, right value; only
			// which one holds the candidate idx changes.
			if (cfg.isLeftHandSide) {
				predict = ver.verifyCompositeAttribute(cfg.contextVerifyingAttribute, cfg.guessedAttribute, idx, cfg.otherAttribute,
						otherAttributeValue);
			} else {
				predict = ver.verifyCompositeAttribute(cfg.contextVerifyingAttribute, cfg.otherAttribute, otherAttributeValue, cfg.guessedAttribute,
						idx);
			}

			ret = predict >= 0;

			return ret;
		}

	}

	/**
	 * Each pair of configs gives two contexts per attribute, tried in array order; for streets the
	 * locality-street composite comes before the ZIP-street one.
	 */
	private static ContextBasedLookupValidatorConfig[] STREET_CTXS = { new ContextBasedLookupValidatorConfig(AddressAttribute.ATTR_IDX_STREET,
			AddressAttribute.ATTR_IDX_L2_OBEC_STREET), new ContextBasedLookupValidatorConfig(AddressAttribute.ATTR_IDX_STREET,
			AddressAttribute.ATTR_IDX_L2_ZIP_STREET) };

	private static ContextBasedLookupValidatorConfig[] CITY_CTXS = { new ContextBasedLookupValidatorConfig(AddressAttribute.ATTR_IDX_OBEC,
			AddressAttribute.ATTR_IDX_L2_ZIP_OBEC), new ContextBasedLookupValidatorConfig(AddressAttribute.ATTR_IDX_OBEC,
			AddressAttribute.ATTR_IDX_L2_OBEC_COBCE) };

	private static ContextBasedLookupValidatorConfig[] LOCALITY_PART_CTXS = { new ContextBasedLookupValidatorConfig(AddressAttribute.ATTR_IDX_COBCE,
			AddressAttribute.ATTR_IDX_L2_ZIP_COBCE), new ContextBasedLookupValidatorConfig(AddressAttribute.ATTR_IDX_COBCE,
			AddressAttribute.ATTR_IDX_L2_OBEC_COBCE) };

	private static ContextBasedLookupValidatorConfig[] POST_OFFICE_CTXS = { new ContextBasedLookupValidatorConfig(AddressAttribute.ATTR_IDX_POST_OFFICE,
			AddressAttribute.ATTR_IDX_L2_ZIP_PO), new ContextBasedLookupValidatorConfig(AddressAttribute.ATTR_IDX_POST_OFFICE,
			AddressAttribute.ATTR_IDX_L2_OBEC_PO) };

	public static void fixApproximativeComponents(int[] keys, String[] origValues, UirAdrAddressComponentVerifier ver) {
		fixApprox(STREET_CTXS, AddressAttribute.ATTR_IDX_STREET, keys, origValues, ver);
		fixApprox(CITY_CTXS, AddressAttribute.ATTR_IDX_OBEC, keys, origValues, ver);
		fixApprox(LOCALITY_PART_CTXS, AddressAttribute.ATTR_IDX_COBCE, keys, origValues, ver);
		fixApprox(POST_OFFICE_CTXS, AddressAttribute.ATTR_IDX_POST_OFFICE, keys, origValues, ver);
	}

	private static void fixApprox(ContextBasedLookupValidatorConfig[] ctxs, int attr, int[] keys, String[] origValues, UirAdrAddressComponentVerifier ver) {
		// Acts only on an attribute whose key is VALUE_INVALID and whose original text is present.
		if (keys[attr] != AddressAttribute.VALUE_INVALID || origValues[attr] == null) return;
			String val = origValues[attr];
			final int[] outA = new int[1];
			// The verifier's getMaxApproxLength value is passed as the allowed error count for
			// every context.
			int numErrors = ver.getMaxApproxLength();
			// The loop does not stop on success: later contexts are built from the updated keys
			// and still search with the first text val, so a later hit overwrites the earlier one.
			for (int i = 0; i < ctxs.length; i++) {
				ILookupValidator validator = ctxs[i].createValidator(ver, keys);
				if (validator == null) continue;
				// outA is a one-slot out parameter that receives the matched id when the lookup
				// returns true.
				if (ver.approximativeLookup(true, attr, val, outA, numErrors, validator, null)) {
					keys[attr] = outA[0];
					origValues[attr] = ver.getComponentStringValue(attr, outA[0]);
					// Dependent attributes are recalculated right after the key changes, so
					// composites built on this attribute follow the new id.
					ver.recalculateDependentAttributes(attr, keys);
				}
				
			}
	}

	/**
	 * Returns false when the post office key is still VALUE_INVALID despite having text, or when
	 * any component whose parsing info is APPROX_MATCH maps to a VALUE_INVALID key; returns true
	 * otherwise, including when nothing was matched approximately.
	 */
	public static boolean approxMatchedCorrectly(ParsedAddressInfo ai, int[] keys, String[] origValues) {
		if (keys[AddressAttribute.ATTR_IDX_POST_OFFICE] == AddressAttribute.VALUE_INVALID && (origValues[AddressAttribute.ATTR_IDX_POST_OFFICE] != null)) return false;
		for (int i = 0; i < ParsedAddressInfo.PI_IDX_ARY.length; i++) {
			int piAttr = ParsedAddressInfo.PI_IDX_ARY[i];
			ParsingInfo pi = ai.getParsingInfo(piAttr);
			// only matched components
			if (pi == null || pi.getMatchStatus() != ParsingInfo.APPROX_MATCH) continue;
			if (keys[ParsedAddressInfo.PI_TO_ATTR_INDEX[piAttr]] == AddressAttribute.VALUE_INVALID) return false;
		}
		return true;
	}

}
