/*
 * Turns the text components of an address into a vector of integer keys. L1 attributes are looked
 * up through the superclass tables. L2 and L3 attributes are composites, each derived from a left
 * and a right attribute through a VectorBasedCompositeAttributeLookup loaded from files under
 * pathToData. verifyAddress fills the whole vector. recalculateDependentAttributes propagates one
 * edited key downward into its parts, then upward into the composites built from them, and finally
 * invalidates dependents. applyLRNIndexToVector applies an external index and records in lrnOrEvn
 * how the match was reached.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.internal.verifier.ReplacementDbEntry;
import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.etalon.IIndexLookup;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.clean.oldutil.OldUtils;
import com.garnolor.dqc.tasks.clean.oldutil.ReplacementDatabase;

import java.io.File;

public class UirAdrAddressComponentVerifier extends LookupBasedAddressComponentVerifierBase {

	public UirAdrAddressComponentVerifier(String pathToData,
			ReplacementDbEntry[] replacementEntries, IProcessContext ctx) {
		super(pathToData, replacementEntries, ctx);
	}

	protected int[] getLookupAttributes() {
		return AddressAttribute.L1_ATTRIBUTES;
	}
	
	/**
	 * Composite lookups are stored with the L2 entries first and the L3 entries after them. Both
	 * verifyAddress and recalculateDependentAttributes walk cals in this order, so a value
	 * computed for an earlier entry is visible to later entries in the same pass.
	 */
	protected void setupLookups(IProcessContext ctx) {
		super.setupLookups(ctx);
	
		try {
			File pathToDataFile = ctx.getFileSystem().getFile(pathToData);

			int[] tmp = new int[AddressAttribute.L2_ATTRIBUTES.length + AddressAttribute.L3_ATTRIBUTES.length];
			System.arraycopy(AddressAttribute.L2_ATTRIBUTES, 0, tmp, 0, AddressAttribute.L2_ATTRIBUTES.length);
			System.arraycopy(AddressAttribute.L3_ATTRIBUTES, 0, tmp, AddressAttribute.L2_ATTRIBUTES.length, AddressAttribute.L3_ATTRIBUTES.length);
			cals = new CompositeAttributeLookup[tmp.length];
			// This array is indexed by attribute index and holds null for every non-composite
			// attribute. That null is how verifyCompositeAttribute and expandCompositeAttribute
			// tell composites apart.
			calsByAttrId = new CompositeAttributeLookup[AddressAttribute.NUM_ATTRIBUTES];
			for(int i = 0; i < tmp.length; i++) {
				int idx = tmp[i];
				AddressAttribute att = AddressAttribute.ATTRIBUTES[idx] ;
				File f = AddressFileUtils.getFile(pathToDataFile, att.friendlyName, "cifIndex,cif", true);
				cals[i] = new VectorBasedCompositeAttributeLookup(att, f, ctx);
				calsByAttrId[att.attributeIndex] = cals[i];
			}

		} catch (Exception e) {
			throw new WrappingRuntimeException(e);
		}
		
	}

	/**
	 * Steps run in a fixed order. The replacement database works on the raw text, and its hits are
	 * reported in replacements. The text is then uppercased, non-alphanumerics are trashed and
	 * spaces are squeezed. Accent and trailing-number-word removal follow, only if the slot's
	 * cleanOps flags ask for them.
	 */
	public String cleanAttribute(int componentAttribute, String text, boolean[] replacements) {
		if (text == null) {
			return null;
		}
		ReplacementDatabase rep = replacors[lookupMappingTable[componentAttribute]];
		if (rep != null) {
			text = rep.replace(text, replacements);
		}
		//replacing and trashing
		int cleanups = cleanOps[lookupMappingTable[componentAttribute]];

		text = text.toUpperCase();
		text = TextUtils.trashNonAlnum(text);
		text = TextUtils.squeezeSpaces(text);
		if ((cleanups & CLENAUP_TRASH_DIA) != 0) {
			text = TextUtils.removeAccents(text);
		}
		if ((cleanups & CLENAUP_TRASH_NUMS) != 0) {
			text = OldUtils.trashNumberWordsAtTheEnd(text);
		}
		return text;
	}

	/**
	 * Rejects a call whose left and right attributes differ from the pair the lookup was built
	 * for. Unlike getCorrespondingValue, any negative input here gives VALUE_INVALID, even
	 * VALUE_NOT_DEFINED.
	 */
	public int verifyCompositeAttribute(int targetAttr, int leftAttr,
			int leftValue, int rightAttr, int rightValue) {
		CompositeAttributeLookup cal = calsByAttrId[targetAttr];
		if (cal == null) {
			throw new IllegalStateException("invalid attribute: " + targetAttr);
		}
		AddressAttribute att = cal.getAttribute();
		if (att.leftAttributeIndex != leftAttr || att.rightAttributeIndex != rightAttr) {
			throw new IllegalStateException("wrong attribute usage: tried to calculate " + targetAttr + " from " + leftAttr + " and " + rightAttr);
		}
		if (leftValue < 0 || rightValue < 0) {
			return AddressAttribute.VALUE_INVALID;
		}
		return cal.getCorrespondingValue(leftValue, rightValue);
	}
	
	public int[] verifyAddress(String[] addressComponenents) {
		// Attributes that nothing below fills keep VALUE_NOT_DEFINED.
		int[] out = new int[AddressAttribute.NUM_ATTRIBUTES];
		for(int i = 0; i < out.length; i++) {
			out[i] = AddressAttribute.VALUE_NOT_DEFINED;
		}
		for(int i = 0; i < sls.length; i++) {
			int attr = reversedLookupMappingTable[i];
			out[attr] = verifyComponent(attr, addressComponenents[attr]);
		}
		
		// For example, zip "75001" is verified as the prefixes "75" and "750". A null zip gives
		// VALUE_NOT_DEFINED, and a zip shorter than the prefix length gives VALUE_INVALID.
		out[AddressAttribute.ATTR_IDX_DEP_ZIP2] = getPrefix(addressComponenents[AddressAttribute.ATTR_IDX_ZIP], 2, AddressAttribute.ATTR_IDX_DEP_ZIP2);
		out[AddressAttribute.ATTR_IDX_DEP_ZIP3] = getPrefix(addressComponenents[AddressAttribute.ATTR_IDX_ZIP], 3, AddressAttribute.ATTR_IDX_DEP_ZIP3);
		
		// Composites are computed from the values already in out. They therefore depend on the L1
		// keys and zip prefixes above, and on earlier cals entries.
		for(int i = 0; i < cals.length; i++) {
			AddressAttribute attribute = cals[i].getAttribute();
			CompositeAttributeLookup cl = cals[i];
			int leftValue = out[attribute.leftAttributeIndex];
			int rightValue = out[attribute.rightAttributeIndex];
			out[attribute.attributeIndex] = cl.getCorrespondingValue(leftValue, rightValue);
		}
		return out;
	}

	private int getPrefix(String text, int len, int attrIdx) {
		if (text == null) {
			return AddressAttribute.VALUE_NOT_DEFINED;
		}
		if (text.length() < len) {
			return AddressAttribute.VALUE_INVALID;
		}
		
		text = text.substring(0, len);
		return verifyComponent(attrIdx, text);
	}
	
	/**
	 * This array is indexed by lookup slot (the lookupMappingTable value), not by attribute index.
	 * A zero entry means cleanAttribute does only the base cleanup.
	 */
	private static final int[] cleanOps = new int[AddressAttribute.L1_ATTRIBUTES.length];
	private CompositeAttributeLookup[] cals;
	private CompositeAttributeLookup[] calsByAttrId;
	
	/**
	 * These are the keys of LRN type texts "1" and "2", resolved once per instance.
	 * applyLRNIndexToVector compares the vector's LRN type with typeEvnKey.
	 */
	private final int typeLrnKey = verifyComponent(AddressAttribute.ATTR_IDX_LRN_TYPE, "1");
	private final int typeEvnKey = verifyComponent(AddressAttribute.ATTR_IDX_LRN_TYPE, "2");
	
	static {
		// Slots 0, 1, 2 and 8 lose both accents and trailing number words. Slots 3 and 12 lose
		// accents only.
		cleanOps[0] = CLENAUP_TRASH_DIA | CLENAUP_TRASH_NUMS;
		cleanOps[1] = CLENAUP_TRASH_DIA | CLENAUP_TRASH_NUMS;
		cleanOps[8] = CLENAUP_TRASH_DIA | CLENAUP_TRASH_NUMS;
		cleanOps[2] = CLENAUP_TRASH_DIA | CLENAUP_TRASH_NUMS;
		cleanOps[3] = CLENAUP_TRASH_DIA;
		cleanOps[12] = CLENAUP_TRASH_DIA;
	}

	/**
	 * First the edited composite is split recursively into its parts. Then one ordered pass over
	 * cals recomputes each composite whose inputs changed, and finally attrIdx's dependents are
	 * invalidated. For example, if editing composite C changes its left part L, every other
	 * composite built from L is recomputed.
	 */
	public void recalculateDependentAttributes(int attrIdx, int[] attributes) {
		boolean[] changedAttributes = new boolean[AddressAttribute.NUM_ATTRIBUTES];
		changedAttributes[attrIdx] = true;
		expandCompositeAttribute(attrIdx, attributes, changedAttributes);
		
		for(int i = 0; i < cals.length; i++) {
			AddressAttribute attr = cals[i].getAttribute();
			// A composite already set by the expansion keeps that value and is not recomputed from
			// its parts.
			if (changedAttributes[attr.attributeIndex]) {
				continue;
			} 
			if (changedAttributes[attr.leftAttributeIndex] || changedAttributes[attr.rightAttributeIndex]) {
				int newOne = cals[i].getCorrespondingValue(attributes[attr.leftAttributeIndex], attributes[attr.rightAttributeIndex]);
				// Only a value that really changes is flagged, so later composites in cals react
				// only to real changes.
				if (newOne != attributes[attr.attributeIndex]) {
					attributes[attr.attributeIndex] = newOne;
					changedAttributes[attr.attributeIndex] = true;
				}
			}
		}
		recalculateDependents(attrIdx, attributes, changedAttributes);
	}
	
	/**
	 * DEPENDENCY is read in pairs of rows. The first element of an even row is the parent, and the
	 * following row lists its dependents. The caller always flags attrIdx as changed, so each
	 * matching dependent becomes VALUE_INVALID.
	 */
	private void recalculateDependents(int attrIdx, int[] attributes, boolean[] changedAttributes) {
		for(int i = 0; i < AddressAttribute.DEPENDENCY.length; i+=2) {
			int parent = AddressAttribute.DEPENDENCY[i][0];
			if (attrIdx != parent) {
				continue;
			}
			int[] deps = AddressAttribute.DEPENDENCY[i+1];
			if (changedAttributes[parent]) {
				for(int j = 0; j < deps.length; j++) {
					attributes[deps[j]] = AddressAttribute.VALUE_INVALID;
				}
			}
		}
	}
	
	/**
	 * Recursion stops at a non-composite attribute or a negative value. Each part that differs is
	 * written and flagged, and then expanded in turn.
	 */
	private void expandCompositeAttribute(int attrIdx, int[] attributes, boolean[] changes) {
		CompositeAttributeLookup cal = calsByAttrId[attrIdx];
		if (cal == null) {
			return;
		}
		AddressAttribute att = cal.getAttribute();
		
		int val = attributes[attrIdx];
		if (val < 0) {
			return;
		}
		int[] vals = cal.getCompounds(val);
		singleValueExpand(attributes, att.leftAttributeIndex, vals[0], changes);
		singleValueExpand(attributes, att.rightAttributeIndex, vals[1], changes);
	}
	
	/**
	 * The call recurses only when the value actually changes, so unchanged parts end the descent.
	 */
	private void singleValueExpand(int[] attributes, int attIdx, int newValue, boolean[] changes) {
		if (newValue != attributes[attIdx]) {
			changes[attIdx] = true;
			attributes[attIdx] = newValue;
			expandCompositeAttribute(attIdx, attributes, changes);
		}
	}

	public int getMaxApproxLength() {
		return 1;
	}

	/**
	 * Both shorter overloads force application. A null mask falls back to the index's exact mask.
	 */
	public boolean applyLRNIndexToVector(IIndexLookup index, int[] attributes,
			String mask, boolean[] lrnOrEvn) {
		return applyLRNIndexToVector(index, attributes, true, mask, lrnOrEvn);
	}

	public boolean applyLRNIndexToVector(IIndexLookup index, int[] attributes,
			boolean[] lrnOrEvn) {
		return applyLRNIndexToVector(index, attributes, true, index.getExactMask(), lrnOrEvn);
	}

	/**
	 * When lrnOrEvn is null, a scratch array takes its place, so writes to flags 0 and 1 need no
	 * null checks. Flag 0 is set when the exact mask matched, but the first output attribute
	 * cannot be determined again once it is cleared and the last mask character is relaxed. Flag 1
	 * is set only when the relaxed mask alone matched and the LRN type came out non-negative.
	 */
	public boolean applyLRNIndexToVector(IIndexLookup index, int[] attributes,
			boolean force, String mask, boolean[] lrnOrEvn) {
		if (mask == null) {
			mask = index.getExactMask();
		}
		boolean detectLrnOrEvn = lrnOrEvn != null;
		if (lrnOrEvn == null) {
			lrnOrEvn = new boolean[2];
		}
		lrnOrEvn[0] = false;
		lrnOrEvn[1] = false;
		
		// An EVN-typed vector gets one attempt with the given mask: no relaxed retry, and both
		// flags stay false.
		if (attributes[AddressAttribute.ATTR_IDX_LRN_TYPE] == typeEvnKey) {
			return index.applyIndexToVector(attributes, force, mask);
		}
		
		boolean found = index.applyIndexToVector(attributes, force, mask);
		
		if (detectLrnOrEvn && found) {
			int[] tmp = ArrayUtil.cloneArray(attributes);
			tmp[index.getIndex().outAttributes[0].attributeIndex] = AddressAttribute.VALUE_NOT_DEFINED;
			// The last mask character becomes '?', so "AB1" becomes "AB?". This retry works on a
			// copy, so attributes is left untouched.
			String m = mask.substring(0, mask.length() - 1) + "?";
			if (index.getDeterminedValueFromVector(tmp, m) < 0) {
				lrnOrEvn[0] = true;
			}
		} 

		if (found) {
			return true;
		}
		// The relaxed mask is tried only when the exact attempt failed.
		String m = mask.substring(0, mask.length() - 1) + "?";
		found = index.applyIndexToVector(attributes, force, m);
		if (!found) {
			return false;
		}
		int typeValue = attributes[AddressAttribute.ATTR_IDX_LRN_TYPE];
		if (typeValue >= 0) {
			lrnOrEvn[1] = true;
		}
		return true;
	}


	public int getTypeEvnKey() {
		return typeEvnKey;
	}
	
	public int getTypeLrnKey() {
		return typeLrnKey;
	}
}
