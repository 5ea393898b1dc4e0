/*
 * Resolves the most specific registry ID an address vector supports and checks it against the
 * attributes already given. findAddressIds tries the address, street, locality-part and locality
 * levels in that order. At each level an identify step writes an ID into the vector through index
 * lookups, and a check step compares that ID's reference values with the given attributes,
 * rejecting it on any mismatch. Update steps then fill the higher-level IDs from the accepted one.
 * Address guessing also records ambiguity and lrnOrEvn flags on the AnalyzedAddressInfo, and
 * setIndices must run before any search.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.etalon.IIndexLookup;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.tasks.addresses.model.AddressAmbiguityScoreValues;
import com.garnolor.dqc.tasks.addresses.model.AddressScoreValues;
import com.garnolor.dqc.tasks.addresses.model.AnalyzedAddressInfo;
import com.garnolor.dqc.tasks.addresses.model.SimpleAddressPack;

public class GetIdAlgorithm {
    private final UirAdrAddressComponentVerifier verifier;
    /**
     * Null until setIndices is called; every identify, update and check step dereferences it.
     */
    private IndexLookupSet indices;

    public GetIdAlgorithm(UirAdrAddressComponentVerifier verifier) {
        this.verifier = verifier;
    }

    public void setIndices(IndexLookupSet set)
    {
        this.indices = set;
    }

    /**
     * attributes is both input and working buffer: identify steps write IDs into it, and failed
     * checks overwrite the ID slot with VALUE_INVALID. When updateMissingAddressFields is false,
     * fixedAttrs stays null, so the method returns null whether or not a level succeeded and the
     * IDs remain only in attributes. null is also returned when no level both identifies and
     * passes its check.
     */
    public int [] findAddressIds(int [] attributes, boolean updateMissingAddressFields, SimpleAddressPack ai) {
        int [] fixedAttrs = null;
        if (updateMissingAddressFields)
            fixedAttrs = new int [attributes.length];

        // address level
        if (identifyAddress(attributes, ai.getAddress())) {
            // The copy is taken after identification but before the check, so it carries the new
            // ID and receives the values checkAttribute fills in for undefined fields.
            copyAttrs(attributes, fixedAttrs);
            // Only the address level records a failed check on the score; lower levels fall
            // through silently. After a mismatch the address ID slot holds VALUE_INVALID, and the
            // street level starts from that same vector.
            if (checkAddressId(attributes, fixedAttrs)) {
                // Street and then locality-part IDs are derived from the accepted address ID;
                // updateMidFromAid goes on to the locality ID.
                updateSidFromAid(attributes, fixedAttrs);
                updateMidFromAid(attributes, fixedAttrs);
                return fixedAttrs;
            } else
                ai.getAddress().addScore(AddressScoreValues.AI_ID_MISMATCH.bitMask);
        }

        // street level
        if (identifyStreet(attributes)) {
            copyAttrs(attributes, fixedAttrs);
            if (checkStreetId(attributes, fixedAttrs)){
                // todo we should recheck if MID/CID match.
                updateMidFromSid(attributes, fixedAttrs);
                return fixedAttrs;
            }
        }

        // locality part level
        if (identifyLocalityPart(attributes)) {
            copyAttrs(attributes, fixedAttrs);
            if (checkLocalityPartId(attributes, fixedAttrs)) {
                updateCidFromMid(attributes, fixedAttrs);
                return fixedAttrs;
            }
        }

        // locality level
        if (identifyLocality(attributes)) {
            copyAttrs(attributes, fixedAttrs);
            if (checkLocalityId(attributes, fixedAttrs)) {
                return fixedAttrs;
            }
        }

        return null;
    }

    /**
     * Lookups are tried in the order written and the first that applies stops the search, so an
     * earlier index takes precedence when several could match. identifyLocalityPart and
     * identifyStreet work the same way.
     */
    private boolean identifyLocality(int[] attributes) {
        if (indices.ZC_CID.applyIndexToVector(attributes))
            return true;

        if (indices.C_CID.applyIndexToVector(attributes))
            return true;

        return false;
    }

    private boolean identifyLocalityPart(int[] attributes) {
        if (indices.ZCM_MID.applyIndexToVector(attributes))
            return true;

        if (indices.ZM_MID.applyIndexToVector(attributes))
            return true;

        if (indices.CM_MID.applyIndexToVector(attributes))
            return true;

        if (indices.M_MID.applyIndexToVector(attributes))
            return true;

        return false;
    }

    private boolean identifyStreet(int[] attributes) {
        if (indices.ZMS_SID.applyIndexToVector(attributes))
            return true;

        if (indices.ZCS_SID.applyIndexToVector(attributes))
            return true;

        if (indices.MS_SID.applyIndexToVector(attributes))
            return true;

        if (indices.CS_SID.applyIndexToVector(attributes))
            return true;

        return false;
    }

    /**
     * The update helpers share one pattern. They skip when the source ID is negative or its lookup
     * does not apply; otherwise they mirror the ID the lookup wrote into attributes onto
     * fixedAttrs. Chaining gives address to street, address to locality part to locality, and
     * street to locality part to locality.
     */
    private void updateSidFromAid(int[] attributes, int[] fixedAttrs) {
        int aid = attributes[AddressAttribute.ATTR_IDX_ADDRESS_ID];
        if (aid<0)
            return;

        if (!indices.AID_SID.applyIndexToVector(attributes))
            return;

        if (fixedAttrs!=null) {
            fixedAttrs[AddressAttribute.ATTR_IDX_STREET_ID] = attributes[AddressAttribute.ATTR_IDX_STREET_ID];
        }
    }

    private void updateMidFromAid(int[] attributes, int[] fixedAttrs) {
        int aid = attributes[AddressAttribute.ATTR_IDX_ADDRESS_ID];
        if (aid<0)
            return;

        if (!indices.AID_MID.applyIndexToVector(attributes))
            return;

        if (fixedAttrs!=null) {
            fixedAttrs[AddressAttribute.ATTR_IDX_COBCE_ID] = attributes[AddressAttribute.ATTR_IDX_COBCE_ID];
        }

        updateCidFromMid(attributes, fixedAttrs);
    }

    private void updateMidFromSid(int[] attributes, int[] fixedAttrs) {
        int sid = attributes[AddressAttribute.ATTR_IDX_STREET_ID];
        if (sid<0)
            return;

        if (!indices.SID_MID.applyIndexToVector(attributes))
            return;

        if (fixedAttrs!=null) {
            fixedAttrs[AddressAttribute.ATTR_IDX_COBCE_ID] = attributes[AddressAttribute.ATTR_IDX_COBCE_ID];
        }

        updateCidFromMid(attributes, fixedAttrs);
    }

    private void updateCidFromMid(int[] attributes, int[] fixedAttrs) {
        int mid = attributes[AddressAttribute.ATTR_IDX_COBCE_ID];
        if (mid<0)
            return;

        if (!indices.MID_CID.applyIndexToVector(attributes))
            return;

        if (fixedAttrs!=null) {
            fixedAttrs[AddressAttribute.ATTR_IDX_OBEC_ID] = attributes[AddressAttribute.ATTR_IDX_OBEC_ID];
        }
    }

    /**
     * A null target means no fixed copy was requested. findAddressIds allocates the target with
     * attributes.length, so the full-length copy fits.
     */
    private void copyAttrs(int[] from, int[] to) {
        if (to == null)
            return;
        System.arraycopy(from, 0, to, 0, from.length);
    }

    /**
     * Guess address ID.
     */
    private boolean identifyAddress(int[] attributes, AnalyzedAddressInfo aai) {
        // The street pass runs unless streets are known not to exist and needs a street value of
        // zero or above. The non-street pass runs unless streets are known to exist and the street
        // is not VALUE_INVALID, so a TriState other than TRUE or FALSE allows both. The general
        // pass comes last, when neither earlier pass succeeded.
        TriState hasStreets = indices.getStreetsExist(attributes);
        if (hasStreets!=TriState.FALSE && attributes[AddressAttribute.ATTR_IDX_STREET] >= 0) {
            if (guessIdUsingStreet(attributes, aai)) {
                // A success clears the ambiguity flags that the failed attempts before it added,
                // so flags remain only when no address ID is found.
                aai.setAmbiguousScore(0);
                return true;
            }
        }

        if (hasStreets!=TriState.TRUE && attributes[AddressAttribute.ATTR_IDX_STREET] != AddressAttribute.VALUE_INVALID) { // street value not missing
            if (guessIdNotUsingStreet(attributes, aai)){
                aai.setAmbiguousScore(0);
                return true;
            }
        }

        if (guessIdGeneral(attributes, aai)) {
            aai.setAmbiguousScore(0);
            return true;
        }

        adjustAmbiguousScoreHierarchy(aai);
        return false;

    }

    /**
     * Applied only after all address guesses fail: when every bit of ZCS_SN is present, the CS_SN
     * bits are removed, so a ZCS_SN ambiguity suppresses a CS_SN one.
     */
    private void adjustAmbiguousScoreHierarchy(AnalyzedAddressInfo aai) {
        // clear flag 0x10 when flag 0x02 is set
        int score = aai.getAmbiguousScore();
        if ((score & AddressAmbiguityScoreValues.ZCS_SN) == AddressAmbiguityScoreValues.ZCS_SN)
            score &= ~AddressAmbiguityScoreValues.CS_SN;
        aai.setAmbiguousScore(score);

    }

    private boolean guessIdGeneral(int[] attributes, AnalyzedAddressInfo aai) {
        // lrnOrEvn is shared by all lookups in the method and is not reset between them;
        // scoreLrnOrEvn reads whatever the successful applyLRNIndexToVector call left in it.
        boolean [] lrnOrEvn = new boolean [2];
        // Runs only when no street is given, streets are known not to exist, and the L2_ZIP_OBEC
        // key is zero or above.
        if (attributes[AddressAttribute.ATTR_IDX_STREET]==AddressAttribute.VALUE_NOT_DEFINED && indices.getStreetsExist(attributes)==TriState.FALSE && attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] >= 0) {
            if (verifier.applyLRNIndexToVector(indices.ZCM_LRN_LT_ADDR, attributes, lrnOrEvn)) {
                scoreLrnOrEvn(aai, lrnOrEvn);
                return true;
            }

            // After an exact lookup fails, the same index is queried with the mask "!!?", and a
            // KEY_AMBIGUOUS result adds a flag to the ambiguity score. This try-then-flag pairing
            // repeats through all the guess methods.
            if (isAmbiguous(indices.ZCM_LRN_LT_ADDR, attributes, "!!?"))
                aai.addAmbiguousScore(AddressAmbiguityScoreValues.ZCM_LRN);

            if (attributes[AddressAttribute.ATTR_IDX_COBCE]==AddressAttribute.VALUE_NOT_DEFINED) {
                if (verifier.applyLRNIndexToVector(indices.ZC_LRN_LT_ADDR, attributes, lrnOrEvn)) {
                    scoreLrnOrEvn(aai, lrnOrEvn);
                    return true;
                }

                if (isAmbiguous(indices.ZC_LRN_LT_ADDR, attributes, "!!?"))
                    aai.addAmbiguousScore(AddressAmbiguityScoreValues.ZC_LRN);
            }
        }

        return false;
    }


    private boolean guessIdNotUsingStreet(int[] attributes, AnalyzedAddressInfo aai) {
        boolean [] lrnOrEvn = new boolean [2];
        // Two key families are tried, L2_ZIP_OBEC first and then L2_OBEC_LRN. Each block runs only
        // when its key is zero or above, and the first successful lookup returns.
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] >=0 ) {
            if (verifier.applyLRNIndexToVector(indices.CL_ZCM_LT_ADDR, attributes, lrnOrEvn)) {
                scoreLrnOrEvn(aai, lrnOrEvn);
                return true;
            }

            if (isAmbiguous(indices.CL_ZCM_LT_ADDR, attributes, "!!?"))
                aai.addAmbiguousScore(AddressAmbiguityScoreValues.CL_ZCM);

            if (verifier.applyLRNIndexToVector(indices.ZCM_LRN_LT_ADDR, attributes, lrnOrEvn)) {
                scoreLrnOrEvn(aai, lrnOrEvn);
                return true;
            }

            if (isAmbiguous(indices.ZCM_LRN_LT_ADDR, attributes, "!!?"))
                aai.addAmbiguousScore(AddressAmbiguityScoreValues.ZCM_LRN);

            if (attributes[AddressAttribute.ATTR_IDX_COBCE]==AddressAttribute.VALUE_NOT_DEFINED && indices.getStreetsExist(attributes)==TriState.FALSE) {
                if (verifier.applyLRNIndexToVector(indices.ZC_LRN_LT_ADDR, attributes, lrnOrEvn)) {
                    scoreLrnOrEvn(aai, lrnOrEvn);
                    return true;
                }
            }

            // This ambiguity check runs whether or not the condition guarding the ZC lookup above
            // held.
            if (isAmbiguous(indices.ZC_LRN_LT_ADDR, attributes, "!!?"))
                aai.addAmbiguousScore(AddressAmbiguityScoreValues.ZC_LRN);
        }

        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_LRN] >=0 ) {
            if (verifier.applyLRNIndexToVector(indices.CL_CM_LT_ADDR, attributes, lrnOrEvn)) {
                scoreLrnOrEvn(aai, lrnOrEvn);
                return true;
            }

            if (isAmbiguous(indices.CL_CM_LT_ADDR, attributes, "!!?"))
                aai.addAmbiguousScore(AddressAmbiguityScoreValues.CL_CM);

            if (attributes[AddressAttribute.ATTR_IDX_COBCE]==AddressAttribute.VALUE_NOT_DEFINED && indices.getStreetsExist(attributes)==TriState.FALSE) {
                // Retries the same CL_CM index through the overload that takes mask "!?!", again
                // only with no cobce value given and streets known absent.
                if (verifier.applyLRNIndexToVector(indices.CL_CM_LT_ADDR, attributes, "!?!", lrnOrEvn)) {
                    scoreLrnOrEvn(aai, lrnOrEvn);
                    return true;
                }
            }

            if (isAmbiguous(indices.CL_CM_LT_ADDR, attributes, "!??"))
                aai.addAmbiguousScore(AddressAmbiguityScoreValues.CL);
        }

        return false;
    }

    private boolean guessIdUsingStreet(int[] attributes, AnalyzedAddressInfo aai) {
        boolean [] lrnOrEvn = new boolean [2];
        // The ZCS block, keyed on L3_ZIP_OBEC_STREET, runs before the CS block, keyed on
        // L2_OBEC_STREET, so a match through ZCS wins.
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET] >=0 ) { // ZCS
            if (verifier.applyLRNIndexToVector(indices.ZCS_SN_LRN_LT_ADDR, attributes, lrnOrEvn)) {
                scoreLrnOrEvn(aai, lrnOrEvn);
                return true;
            }

            // Second attempt on the same index, with mask "!!?!" and the extra true argument. On
            // success it returns without calling scoreLrnOrEvn, so no flag or EVN setting is
            // recorded for this match.
            if (verifier.applyLRNIndexToVector(indices.ZCS_SN_LRN_LT_ADDR, attributes, true ,"!!?!", lrnOrEvn)) {
                return true;
            }

            if (isAmbiguous(indices.ZCS_SN_LRN_LT_ADDR, attributes, "!!??"))
                aai.addAmbiguousScore(AddressAmbiguityScoreValues.ZCS_SN);


            // Tried only after both ZCS_SN attempts fail, with mask "!!!" and the true argument.
            if (verifier.applyLRNIndexToVector(indices.ZCS_LRN_LT_ADDR, attributes, true, "!!!", lrnOrEvn))
            {
                scoreLrnOrEvn(aai, lrnOrEvn);
                return true;
            }

            if (isAmbiguous(indices.ZCS_LRN_LT_ADDR, attributes, "!!?"))
                aai.addAmbiguousScore(AddressAmbiguityScoreValues.ZCS_LRN);
        }

        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_STREET] >=0 ) { // CS
            if (verifier.applyLRNIndexToVector(indices.CS_SN_LRN_LT_ADDR, attributes, lrnOrEvn)) {
                scoreLrnOrEvn(aai, lrnOrEvn);
                return true;
            }

            if (verifier.applyLRNIndexToVector(indices.CS_SN_LRN_LT_ADDR, attributes, true, "!!?!", lrnOrEvn)) {
                // Both flags are cleared first, so scoreLrnOrEvn adds no FLAG_LRN_OR_EVN and calls
                // setEvnFromLrn(false).
                lrnOrEvn[1] = lrnOrEvn[0] = false;
                scoreLrnOrEvn(aai, lrnOrEvn);
                return true;
            }

            if (isAmbiguous(indices.CS_SN_LRN_LT_ADDR, attributes, "!!??"))
                aai.addAmbiguousScore(AddressAmbiguityScoreValues.CS_SN);

        }

        return false;
    }

    /**
     * Slot 0 adds FLAG_LRN_OR_EVN to the score; slot 1 always reaches setEvnFromLrn, so a false
     * value is written too, not skipped.
     */
    private void scoreLrnOrEvn(AnalyzedAddressInfo aai, boolean [] lrnOrEvn) {
        if (lrnOrEvn[0])
            aai.addScore(AddressScoreValues.FLAG_LRN_OR_EVN);

        aai.setEvnFromLrn(lrnOrEvn[1]);
    }



    /**
     * The check methods share one scheme. A negative ID fails at once; otherwise the ID goes into
     * a one-element tuple, each ID-keyed index yields the expected value of one attribute, and
     * mismatches are summed. maxNumErrors is 0, so a single mismatch sets the ID slot to
     * VALUE_INVALID and fails.
     */
    private boolean checkLocalityId(int [] keys, int [] realKeys) {

        if (keys[AddressAttribute.ATTR_IDX_OBEC_ID] < 0) return false;

        int numErrors = 0;
        int maxNumErrors = 0;

        // for practicality, left wrong information in fixed keys, if incomplete generalization occurred.
        // We only check what we are given.

        {
            final int[] tuple = new int[1];
            tuple[0] = keys[AddressAttribute.ATTR_IDX_OBEC_ID];

            // The ZIP uses checkAttributeSafe, so a locality whose index yields a negative ZIP
            // never fails on it; the obec comparison is strict.
            numErrors += checkAttributeSafe(keys, AddressAttribute.ATTR_IDX_ZIP, indices.CID_Z.getDeterminedValueFromList(tuple), realKeys);
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_OBEC, indices.CID_C.getDeterminedValueFromList(tuple), realKeys);
        }

        if (numErrors > maxNumErrors) {
            keys[AddressAttribute.ATTR_IDX_OBEC_ID] = AddressAttribute.VALUE_INVALID;
            return false;
        }

        return true;
    }

    private boolean checkLocalityPartId(int [] keys, int [] realKeys) {

        if (keys[AddressAttribute.ATTR_IDX_COBCE_ID] < 0) return false;

        int numErrors = 0;
        int maxNumErrors = 0;

        // for practicality, left wrong information in fixed keys, if incomplete generalization occurred.
        // We only check what we are given.

        {
            final int[] tuple = new int[1];
            tuple[0] = keys[AddressAttribute.ATTR_IDX_COBCE_ID];

            numErrors += checkAttributeSafe(keys, AddressAttribute.ATTR_IDX_ZIP, indices.MID_Z.getDeterminedValueFromList(tuple), realKeys);
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_OBEC, indices.MID_C.getDeterminedValueFromList(tuple), realKeys);
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_COBCE, indices.MID_M.getDeterminedValueFromList(tuple), realKeys);
        }


        if (numErrors > maxNumErrors) {
            keys[AddressAttribute.ATTR_IDX_COBCE_ID] = AddressAttribute.VALUE_INVALID;
            return false;
        }

        return true;
    }

    private boolean checkStreetId(int [] keys, int [] realKeys) {

        if (keys[AddressAttribute.ATTR_IDX_STREET_ID] < 0) return false;

        int numErrors = 0;
        int maxNumErrors = 0;

        // for practicality, left wrong information in fixed keys, if incomplete generalization occurred.
        // We only check what we are given.

        {
            final int[] tuple = new int[1];
            tuple[0] = keys[AddressAttribute.ATTR_IDX_STREET_ID];

            numErrors += checkAttributeSafe(keys, AddressAttribute.ATTR_IDX_ZIP, indices.SID_Z.getDeterminedValueFromList(tuple), realKeys);
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_STREET, indices.SID_S.getDeterminedValueFromList(tuple), realKeys);
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_OBEC, indices.SID_C.getDeterminedValueFromList(tuple), realKeys);
            // Both ZIP and cobce use the lenient check here, so a street whose index yields no
            // value for them still passes on those fields.
            numErrors += checkAttributeSafe(keys, AddressAttribute.ATTR_IDX_COBCE, indices.SID_M.getDeterminedValueFromList(tuple), realKeys);
        }

        if (numErrors > maxNumErrors) {
            keys[AddressAttribute.ATTR_IDX_STREET_ID] = AddressAttribute.VALUE_INVALID;
            return false;
        }

        return true;
    }

    private boolean checkAddressId(int[] keys, int [] realKeys) {
        if (keys[AddressAttribute.ATTR_IDX_ADDRESS_ID] < 0) return false;

        int numErrors = 0;
        int maxNumErrors = 0;
        // for practicality, left wrong information in fixed keys, if incomplete generalization occurred.
        // We only check what we are given.

        {
            final int[] tuple = new int[1];
            tuple[0] = keys[AddressAttribute.ATTR_IDX_ADDRESS_ID];

            // ae is the reference record for the address ID, read at fixed positions up to 14, so
            // the list needs at least 15 entries. Every field uses the strict check, so a negative
            // entry against a given value counts as an error.
            int [] ae = indices.ADDR_REAL_ADDRESS_ENTITY.getDeterminedListFromList(tuple, "!");
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_ZIP, ae[10], realKeys); // Z
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_STREET, ae[7], realKeys); // S
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_LRN, ae[8], realKeys); // SupperCase
            numErrors += checkNumberAttribute(keys, AddressAttribute.ATTR_IDX_SN, ae[9], realKeys); // house number
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_OBEC, ae[3], realKeys); // C
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_COBCE, ae[5], realKeys); // M
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_OKRES, ae[1], realKeys); // State
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_MCAST, ae[14], realKeys); // index
            numErrors += checkAttribute(keys, AddressAttribute.ATTR_IDX_POST_OFFICE, ae[12], realKeys); // old index
        }

        if (numErrors > maxNumErrors) {
            keys[AddressAttribute.ATTR_IDX_ADDRESS_ID] = AddressAttribute.VALUE_INVALID;
            return false;
        }

        return true;
    }

    /**
     * Example: with expectedValue -1 and an ordinary keys[index] of 7, this returns 0, whereas
     * checkAttribute counts 1 because 7 differs from -1.
     */
    private int checkAttributeSafe(int[] keys, int index, int expectedValue, int[] realKeys) {
        if (expectedValue <0)
            return 0;

        return checkAttribute(keys, index, expectedValue, realKeys);
    }

    /**
     * Markers are tested before equality. An undefined field never counts, and when a fixed copy
     * exists and the expected value is zero or above, it is filled in there and the verifier
     * recalculates dependents. A surplus field counts only if the reference has a value, and an
     * invalid field always counts. Example: actual 12 against expected 12 gives 0, against 15
     * gives 1.
     */
    private int checkAttribute(int[] keys, int index, int expectedValue, int[] realKeys) {
        int actual = keys[index];
        if (actual == AddressAttribute.VALUE_NOT_DEFINED) { // not given, take the expected value
            if (realKeys!=null && expectedValue >=0) {
                realKeys[index] = expectedValue;
                verifier.recalculateDependentAttributes(index, realKeys);
            }
            return 0;
        }

        if (actual == AddressAttribute.VALUE_SURPLUS)
            return (expectedValue >=0)?1:0;

        if (actual == AddressAttribute.VALUE_INVALID)
            return 1; // if none provided, it is not correct

        if (actual != expectedValue) {
            return 1;
        }

        return 0;
    }

    /**
     * On a mismatch where both values are zero or above, their strings are compared after
     * TextUtils.killNonDigits, and equal results cancel the error. Marker or negative-reference
     * errors pass through unchanged.
     */
    private int checkNumberAttribute(int[] keys, int index, int expectedValue, int[] realKeys) {
        int err = checkAttribute(keys, index, expectedValue, realKeys);
        if (err ==0)
            return 0;

        String expValue, currValue;
        int actual = keys[index];
        if (expectedValue >=0 && actual >=0) {
            expValue = verifier.getComponentStringValue(index, expectedValue);
            currValue = verifier.getComponentStringValue(index, actual);
            expValue = TextUtils.killNonDigits(expValue);
            currValue = TextUtils.killNonDigits(currValue);
            if (expValue.equals(currValue))
                return 0;
        }

        return err;
    }


    /**
     * True only when the masked lookup returns KEY_AMBIGUOUS; any other result, found or not,
     * counts as not ambiguous.
     */
    private boolean isAmbiguous(IIndexLookup index, int[] attributes, String fixedMask) {
        int determinedValueFromVector = index.getDeterminedValueFromVector(attributes, fixedMask);
        return determinedValueFromVector == IIndexLookup.KEY_AMBIGUOUS;
    }

}
