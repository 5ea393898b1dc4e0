/*
 * Supplies the lookup-based verifier base with the list of exact attributes it looks up and with
 * the text normalization applied before lookup. Normalization optionally applies the attribute's
 * replacement database, then uppercases, strips non-alphanumeric characters, squeezes spaces and
 * removes accents. Only district, locality, locality part and post office additionally lose
 * trailing number words.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.internal.verifier.ReplacementDbEntry;
import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.clean.oldutil.OldUtils;
import com.garnolor.dqc.tasks.clean.oldutil.ReplacementDatabase;

/**
 * This verifier also has to restate the values to the normalized ones.
 *
 */
public class ExactAddressComponentVerifier extends LookupBasedAddressComponentVerifierBase {
    
    /**
     * Returned by getLookupAttributes; the order here is the order in which the attributes are
     * handed to the base class.
     */
    private static final int[] L1_EXACT_ATTRIBUTES = new int[] { 
        AddressAttribute.ATTR_IDX_OKRES,
        AddressAttribute.ATTR_IDX_OBEC,
        AddressAttribute.ATTR_IDX_COBCE,
        AddressAttribute.ATTR_IDX_STREET,
        AddressAttribute.ATTR_IDX_POST_OFFICE,
        AddressAttribute.ATTR_IDX_MCAST,
        AddressAttribute.ATTR_IDX_ORIG_OKRES,
        AddressAttribute.ATTR_IDX_ORIG_OBEC,
        AddressAttribute.ATTR_IDX_ORIG_COBCE,
        AddressAttribute.ATTR_IDX_ORIG_STREET,
        AddressAttribute.ATTR_IDX_ORIG_POST_OFFICE,
        AddressAttribute.ATTR_IDX_LRN,
        AddressAttribute.ATTR_IDX_SN,
        AddressAttribute.ATTR_IDX_ZIP,
        AddressAttribute.ATTR_IDX_ADDRESS_ID,
        AddressAttribute.ATTR_IDX_STREET_ID,
        AddressAttribute.ATTR_IDX_COBCE_ID,
        AddressAttribute.ATTR_IDX_OBEC_ID,
        AddressAttribute.ATTR_IDX_REAL_MCAST,
        AddressAttribute.ATTR_IDX_DEP_ZIP2,
        AddressAttribute.ATTR_IDX_DEP_ZIP3,
        AddressAttribute.ATTR_IDX_LRN_TYPE
    };
    
    /**
     * Indexed by attribute index; the default 0 means no extra cleanup, and only the four slots
     * set below request CLENAUP_TRASH_NUMS.
     */
    private static int[] cleanOps = new int[AddressAttribute.NUM_ATTRIBUTES];
    static {
        
        cleanOps[AddressAttribute.ATTR_IDX_OKRES]              = CLENAUP_TRASH_NUMS;
        cleanOps[AddressAttribute.ATTR_IDX_OBEC]              = CLENAUP_TRASH_NUMS;
        cleanOps[AddressAttribute.ATTR_IDX_COBCE]              = CLENAUP_TRASH_NUMS;
        cleanOps[AddressAttribute.ATTR_IDX_POST_OFFICE]              = CLENAUP_TRASH_NUMS;

    }

    public ExactAddressComponentVerifier(String pathToData, ReplacementDbEntry[] replacementEntries, IProcessContext ctx) {
        super(pathToData, replacementEntries,ctx);
    }

    @Override
    protected int[] getLookupAttributes() {
        return L1_EXACT_ATTRIBUTES;
    }

    /**
     * Null text returns null before any replacement or normalization is attempted.
     */
    @Override
	protected  String cleanAttribute(int componentAttribute, String s, boolean[] replacements) {
        if (s == null)
            return null;
        // lookupMappingTable turns the attribute index into the base class's lookup slot, and a
        // null entry means the attribute has no replacement database.
        ReplacementDatabase rep = replacors[lookupMappingTable[componentAttribute]];
        if (rep != null)
            s = rep.replace(s,replacements);
        final int cleanups = cleanOps[componentAttribute];
        
        // The replacement runs on the text as given, before case folding and accent removal, so
        // its patterns see the caller's raw spelling.
        s = s.toUpperCase();
        s = TextUtils.trashNonAlnum(s);
        s = TextUtils.squeezeSpaces(s);
        s = TextUtils.removeAccents(s);
        // bit 2 requests dropping trailing number words
        if ((cleanups & CLENAUP_TRASH_NUMS) != 0) {
            s = OldUtils.trashNumberWordsAtTheEnd(s);
        }

        return s;
    }

}
