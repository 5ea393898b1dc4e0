package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.internal.verifier.ReplacementDbEntry;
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
     * Attributes looked up exactly; the order decides their mapping in the base class tables.
     */
    private static final int[] L1_EXACT_ATTRIBUTES = new int[] { 
        0,
        1,
        2,
        3,
        8,
        12,
        38,
        39,
        40,
        41,
        42,
        4,
        5,
        6,
        7,
        9,
        10,
        11,
        50,
        13,
        14,
        56
    };
    
    /**
     * Per-attribute flags indexed by attribute number; only value 2 is tested below, for
     * attributes 0, 1, 2 and 8.
     */
    private static int[] cleanOps = new int[57];
    static {
        
        cleanOps[0]              = 2;
        cleanOps[1]              = 2;
        cleanOps[2]              = 2;
        cleanOps[8]              = 2;

    }

    public ExactAddressComponentVerifier(String pathToData, ReplacementDbEntry[] replacementEntries, IProcessContext ctx) {
        super(pathToData, replacementEntries,ctx);
    }

    @Override
    protected int[] getLookupAttributes() {
        return L1_EXACT_ATTRIBUTES;
    }

    @Override
	protected  String cleanAttribute(int componentAttribute, String s, boolean[] replacements) {
        if (s == null)
            return null;
        // Replacement runs first on the raw string, before upper-casing and character removal
        // change it.
        ReplacementDatabase rep = replacors[lookupMappingTable[componentAttribute]];
        if (rep != null)
            s = rep.replace(s,replacements);
        final int cleanups = cleanOps[componentAttribute];
        
        // Accents are removed last, after upper-casing and non-alphanumeric removal.
        s = s.toUpperCase();
        s = TextUtils.trashNonAlnum(s);
        s = TextUtils.squeezeSpaces(s);
        s = TextUtils.removeAccents(s);
        // bit 2 requests dropping trailing number words
        if ((cleanups & 2) != 0) {
            s = OldUtils.trashNumberWordsAtTheEnd(s);
        }

        return s;
    }

}
