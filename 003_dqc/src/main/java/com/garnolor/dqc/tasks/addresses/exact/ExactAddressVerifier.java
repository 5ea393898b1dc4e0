/*
 * Resolves parsed address proposals to a register address id and groups the results. verifyAddress
 * passes each proposal to identifyAddress. There, loadComponents builds a string array indexed by
 * AddressAttribute, and the component verifier turns it into integer codes. guessAddressId then
 * tries a fixed sequence of vector indices for a unique id, checkAddressId cross-checks that id
 * against its entity row, and getAddress fetches the beautified clean address. Each outcome adds
 * an ExactAddressIdentifier score bit to the proposal, and packs are split into identified and
 * unidentified PatternGroupResult groups, the identified group winning whenever it holds any pack.
 */
package com.garnolor.dqc.tasks.addresses.exact;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.etalon.IIndexLookup;
import com.garnolor.dqc.addresses.commons.model.etalon.IVectorIndexLookup;
import com.garnolor.dqc.addresses.commons.model.etalon.Index;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.ExactAddressIdentifier;
import com.garnolor.dqc.tasks.addresses.model.AddressInfo;
import com.garnolor.dqc.tasks.addresses.model.CleanAddressInfo;
import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.model.SimpleAddressPack;
import com.garnolor.dqc.tasks.addresses.verifier.AddressComponentBeautifier;
import com.garnolor.dqc.tasks.addresses.verifier.ExactAddressComponentVerifier;
import com.garnolor.dqc.tasks.addresses.verifier.ExactIndexLookupSet;
import com.garnolor.dqc.tasks.addresses.verifier.IndexLookupSet;

public class ExactAddressVerifier {


    private final ExactAddressComponentVerifier compVerifier;

    private final ExactIndexLookupSet indices;

    private final AddressComponentBeautifier beautifier;

    /**
     * The exact index set and the beautifier are both built from the same folder, and the
     * beautifier also gets a general IndexLookupSet over it. Any exception while building that set
     * is rethrown unchecked, so construction fails rather than leaving the beautifier without
     * indices.
     */
    public ExactAddressVerifier(String folder, ExactAddressComponentVerifier acv, IProcessContext ctx){
        this.compVerifier = acv;
        this.indices = new ExactIndexLookupSet(folder, ctx);
        this.beautifier = new AddressComponentBeautifier(folder, ctx);
        try{
            beautifier.setIndices( new IndexLookupSet(ctx.getFileSystem().getFile(folder), ctx) );
        }catch (Exception e){
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * Null or empty input yields an empty group whose score still carries EAI_NO_PATTERN, because
     * nothing was added to it. Otherwise each proposal is identified on its own. Example: with
     * three proposals where only the second resolves, ipgr holds one pack and is returned, and the
     * two unresolved packs are dropped.
     */
    public PatternGroupResult verifyAddress(ParsedAddressInfo[] proposals){
        if( proposals == null || proposals.length == 0 ){
            return new PatternGroupResult();
        }else{
            PatternGroupResult ipgr = new PatternGroupResult();
            PatternGroupResult upgr = new PatternGroupResult();

            for( int i=0; i<proposals.length; i++ ){
                SimpleAddressPack ap = identifyAddress(proposals[i]);
                if( ap.getCleanAddress() != null ){
                    ipgr.addAddress(ap);
                }else{
                    upgr.addAddress(ap);
                }
            }

            if( ipgr.isIdentified() ) {
                ipgr.finishGroup();
                return ipgr;
            }else{
                upgr.finishGroup();
                return upgr;
            }
        }
    }

    private SimpleAddressPack identifyAddress(ParsedAddressInfo parsedAddressInfo) {
        String[] compValues = loadComponents(parsedAddressInfo);
        int[] parsedAttributes = compVerifier.verifyAddress(compValues);
        // The codes are copied because guessAddressId and checkAddressId write into the address id
        // slot; the pack keeps the unmodified parsedAttributes.
        int[] attributes = ArrayUtil.cloneArray(parsedAttributes);

        SimpleAddressPack sap = new SimpleAddressPack(parsedAddressInfo, parsedAttributes);

        CleanAddressInfo cai = identifyAddress(attributes, sap);
        sap.setCleanAddress(cai);

        return sap;
    }

    /**
     * Slots not assigned here stay null, the address id slot among them. Dictionary-resolved
     * values and the values parsed from the input go into separate slots, so the verifier receives
     * both.
     */
    private String[] loadComponents(ParsedAddressInfo info) {
        String[] out = new String[AddressAttribute.NUM_ATTRIBUTES];

        AddressInfo dict = info.getDictionaryAddressInfo();

        // components resolved against the dictionary
        out[AddressAttribute.ATTR_IDX_OKRES] = dict.getDistrict();
        out[AddressAttribute.ATTR_IDX_OBEC] = dict.getLocality();
        out[AddressAttribute.ATTR_IDX_COBCE] = dict.getLocalityPart();
        out[AddressAttribute.ATTR_IDX_STREET] = dict.getStreet();
        out[AddressAttribute.ATTR_IDX_POST_OFFICE] = dict.getPostOffice();
        out[AddressAttribute.ATTR_IDX_MCAST] = dict.getCityPart();

        // components as parsed from the input
        out[AddressAttribute.ATTR_IDX_ORIG_OKRES] = info.getDistrict();
        out[AddressAttribute.ATTR_IDX_ORIG_OBEC] = info.getLocality();
        out[AddressAttribute.ATTR_IDX_ORIG_COBCE] = info.getLocalityPart();
        out[AddressAttribute.ATTR_IDX_ORIG_STREET] = info.getStreet();
        out[AddressAttribute.ATTR_IDX_ORIG_POST_OFFICE] = info.getPostOffice();
        out[AddressAttribute.ATTR_IDX_ORIG_MCAST] = info.getCityPart();

        out[AddressAttribute.ATTR_IDX_SN] = info.getStreetNumber();
        out[AddressAttribute.ATTR_IDX_LRN] = info.getLandRegistryNumber();
        out[AddressAttribute.ATTR_IDX_ZIP] = info.getPostalCode();
        out[AddressAttribute.ATTR_IDX_LRN_TYPE] = info.getLandRegistryNumberType();

        return out;
    }

    /**
     * A failed guess scores EAI_NO_EXACT_RESULT if some index saw several candidates, otherwise
     * EAI_NOT_FOUND. A guessed id that contradicts a known component also scores EAI_NOT_FOUND.
     * Only a validated id scores EAI_FOUND and yields a CleanAddressInfo. A null return sends the
     * pack to the unidentified group in verifyAddress.
     */
    private CleanAddressInfo identifyAddress(int[] attributes, SimpleAddressPack ap) {
        if (!guessAddressId(attributes)){
            // -3 in the address id slot marks an ambiguous (non-exact) lookup
            if (attributes[AddressAttribute.ATTR_IDX_ADDRESS_ID] == IIndexLookup.KEY_AMBIGUOUS)
                ap.getAddress().addScore(ExactAddressIdentifier.EAI_NO_EXACT_RESULT.bitMask);
            else
                ap.getAddress().addScore(ExactAddressIdentifier.EAI_NOT_FOUND.bitMask);

            return null;
        }

        if (!checkAddressId(attributes)){
            ap.getAddress().addScore(ExactAddressIdentifier.EAI_NOT_FOUND.bitMask);
            return null;
        } else {
            ap.getAddress().addScore(ExactAddressIdentifier.EAI_FOUND.bitMask);
            return getAddress(attributes[AddressAttribute.ATTR_IDX_ADDRESS_ID]);
        }
    }

    /**
     * Indices are tried in a fixed order, and the first unique hit returns at once.
     * LRN_ZIP_COBCE__OBEC_ADDR is tried when the LRN code is non-negative, SN_ZIP_OBEC_ULICE_ADDR
     * when the SN code is non-negative, then LRN_ZIP_OBEC_ULICE_ADDR on the same LRN condition.
     * LRN_SN_ZIP__ULICE_COBCE_ADDR is tried unconditionally.
     */
    private boolean guessAddressId(int[] attributes) {
        // This one-element array is an out parameter shared by every applyAddrIndex call, so
        // ambiguity seen by an earlier index survives a later miss.
        boolean [] ambiguous = new boolean[] {false};

        boolean isLrn = attributes[AddressAttribute.ATTR_IDX_LRN] >= 0;
        boolean isSn = attributes[AddressAttribute.ATTR_IDX_SN] >= 0;

        if (isLrn){
            if(applyAddrIndex(indices.LRN_ZIP_COBCE__OBEC_ADDR,attributes, ambiguous))
                return true;
        }

        if (isSn){
            if (applyAddrIndex(indices.SN_ZIP_OBEC_ULICE_ADDR,attributes, ambiguous))
                return true;
        }

        if (isLrn){
            if (applyAddrIndex(indices.LRN_ZIP_OBEC_ULICE_ADDR,attributes, ambiguous))
                return true;
        }

        if (applyAddrIndex(indices.LRN_SN_ZIP__ULICE_COBCE_ADDR,attributes, ambiguous))
            return true;


        // Marking the slot lets identifyAddress tell ambiguity from a plain miss. On a plain miss
        // the slot keeps whatever the component verifier wrote there.
        if (ambiguous[0]){
            attributes[AddressAttribute.ATTR_IDX_ADDRESS_ID] = IIndexLookup.KEY_AMBIGUOUS;
        }

        return false;
    }


    /**
     * The key is built by reading each of the index's input attributes from the code array, in the
     * index's order. A null or empty result is a miss. Several rows, or one row whose first value
     * is KEY_AMBIGUOUS, set the ambiguity flag. Example: a single row starting with 42 writes 42
     * to the id slot and returns true, while two rows return false with ambiguous[0] true.
     */
    private boolean applyAddrIndex(IVectorIndexLookup indexLookup, int[] attributes, boolean [] ambiguous) {
        Index index = indexLookup.getIndex();

        int[] key = new int[index.inAttributes.length];
        for (int i = 0; i< index.inAttributes.length; i++){
            key[i] = attributes[index.inAttributes[i].attributeIndex];
        }

        int[][] values = indexLookup.getIndexedValues(key);

        if(values == null || values.length == 0){
            return false;
        }else if(values.length > 1){
            ambiguous[0] = true;
            return false;
        }else{
            int id = values[0][0];
            if (id  >= 0){
                attributes[AddressAttribute.ATTR_IDX_ADDRESS_ID] = id;
                return true;
            }else {
                if (id == IIndexLookup.KEY_AMBIGUOUS)
                    ambiguous[0] = true;
                return false;
            }
        }

    }

    /**
     * A negative id fails at once. Otherwise the entity row for the id is fetched and ten of its
     * columns are compared with the matching attribute codes. Any mismatch fails the id and
     * overwrites the id slot with VALUE_INVALID.
     */
    private boolean checkAddressId(int[] attributes) {

        int id = attributes[AddressAttribute.ATTR_IDX_ADDRESS_ID];
        if (id < 0)
            return false;

        boolean valid = true;

        int[] tuple = new int[]{id};
        int[] rae = indices.ADDR_REAL_ADDRESS_ENTITY.getDeterminedListFromList(tuple,"!");

        valid  &= checkValue( attributes, rae[10], AddressAttribute.ATTR_IDX_ZIP);
        valid  &= checkValue( attributes, rae[8], AddressAttribute.ATTR_IDX_LRN);
        valid  &= checkValue( attributes, rae[9], AddressAttribute.ATTR_IDX_SN);
        valid  &= checkValue( attributes, rae[7], AddressAttribute.ATTR_IDX_STREET);
        valid  &= checkValue( attributes, rae[3], AddressAttribute.ATTR_IDX_OBEC);
        valid  &= checkValue( attributes, rae[5], AddressAttribute.ATTR_IDX_COBCE);
        valid  &= checkValue( attributes, rae[1], AddressAttribute.ATTR_IDX_OKRES);
        valid  &= checkValue( attributes, rae[14], AddressAttribute.ATTR_IDX_MCAST);
        valid  &= checkValue( attributes, rae[12], AddressAttribute.ATTR_IDX_POST_OFFICE);
        valid  &= checkValue( attributes, rae[16], AddressAttribute.ATTR_IDX_LRN_TYPE);

        if(!valid){
            attributes[AddressAttribute.ATTR_IDX_ADDRESS_ID] = AddressAttribute.VALUE_INVALID;
            return false;
        }else{
            return true;
        }

    }

    /**
     * Any attribute whose code is defined must equal the entity column exactly, or the whole id is
     * rejected.
     */
    private boolean checkValue(int[] attributes, int expValue, int attr) {
        int curValue = attributes[attr];
        // -2 means the attribute does not constrain the match
        if (curValue == AddressAttribute.VALUE_NOT_DEFINED)
            return true;
        else
            return expValue == curValue;
    }

    /**
     * The id on the clean address is replaced with the component verifier's string form of the
     * numeric id; PatternGroupResult compares packs by that string.
     */
    private CleanAddressInfo getAddress(int addrId) {
        if( addrId < 0 )
            return null;

        CleanAddressInfo cai = beautifier.getCleanAddress(addrId);
        cai.setAddressId(compVerifier.getComponentStringValue(AddressAttribute.ATTR_IDX_ADDRESS_ID, addrId));

        return cai;
    }
}
