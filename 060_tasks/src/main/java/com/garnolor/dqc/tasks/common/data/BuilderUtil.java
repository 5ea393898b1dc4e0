/*
 * Writes application metadata into a CIF Metadata object. The four-argument overload stores the
 * signature, record count and key count. The five-argument overload calls it first, then adds the
 * matching value generator flags and character settings under keys starting with MVG_.
 */
package com.garnolor.dqc.tasks.common.data;

import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.ciffile.MetadataType;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

public class BuilderUtil {

    public static void populateAppMetadata(Metadata metadata, String sig, MatchingValueGeneratorConfig mvgc, int keys, int recs) {
        populateAppMetadata(metadata, sig, keys, recs);

        metadata.setMetadata("MVG_UPPERCASE", MetadataType.BOOLEAN, new Boolean(mvgc.isDoUpperCase()));
        metadata.setMetadata("MVG_REMOVEDIA", MetadataType.BOOLEAN, new Boolean(mvgc.isDoRemoveDia()));
        metadata.setMetadata("MVG_REMOVEREP", MetadataType.BOOLEAN, new Boolean(mvgc.isDoRemoveRepeatedChars()));
        metadata.setMetadata("MVG_SQUEEZEWS", MetadataType.BOOLEAN, new Boolean(mvgc.isDoSqueezeWS()));
        metadata.setMetadata("MVG_SUBSTCHAR", MetadataType.SSTRING, mvgc.getSubstituteWith());
        metadata.setMetadata("MVG_SUPPCHARS", MetadataType.SSTRING, mvgc.getSupportedCharacters());
    }

    public static void populateAppMetadata(Metadata metadata, String sig, int keys, int recs) {
        metadata.setMetadata("SIGNATURE", MetadataType.SSTRING, sig);
        // Callers pass keys before recs. Both are ints, so swapping them at a call site still
        // compiles and stores each count under the other name.
        metadata.setMetadata("RECORDS", MetadataType.INTEGER, new Integer(recs));
        metadata.setMetadata("KEYS", MetadataType.INTEGER, new Integer(keys));
    }

}
