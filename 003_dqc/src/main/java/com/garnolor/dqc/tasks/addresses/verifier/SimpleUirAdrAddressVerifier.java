/*
 * Checks parsed address proposals against an address dictionary and returns one cleaned, scored
 * and, where possible, identified address pack. validateAndExtendBestProposal is the entry point.
 * For each proposal it tries two packs, one per order of land registry number and street number.
 * Each pack goes through enrichProposal, which turns values into keys with the component verifier,
 * runs the post-office check, the davidoff step, the id lookup, the beautifier and event scoring.
 * isBetter then ranks the results. Unidentified packs are passed to the proposal engine for
 * alternatives. The index set opened by start is shared by every helper and closed by the disposal
 * handler, so nothing may run after disposal.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.internal.verifier.ReplacementDbEntry;
import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.ProposalEngine;
import com.garnolor.dqc.addresses.commons.model.uiradr.UirAdrComponents;
import com.garnolor.dqc.addresses.commons.runtime.ProposalEngineRuntime;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.model.AddressInfo;
import com.garnolor.dqc.tasks.addresses.model.AddressScoreValues;
import com.garnolor.dqc.tasks.addresses.model.AddressVerifierEvents;
import com.garnolor.dqc.tasks.addresses.model.AnalyzedAddressInfo;
import com.garnolor.dqc.tasks.addresses.model.IAddressComponentVerifier;
import com.garnolor.dqc.tasks.addresses.model.IAddressVerifier;
import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.model.SimpleAddressPack;
import com.garnolor.dqc.tasks.clean.oldutil.OldUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Compares parsed address information with addresses in address dictionary and returns a corrected (beautified) address
 * with identifier in the given dictionary.
 */
public class SimpleUirAdrAddressVerifier implements IAddressVerifier {

    /**
     * Turns component strings into dictionary keys (an int per AddressAttribute index, negative
     * when nothing matched) and turns keys back into strings. The davidoff and identifier helpers
     * are built on this same instance.
     */
    private final UirAdrAddressComponentVerifier verifier;

    /**
     * Runs inside enrichProposal and can reject a key vector; it also reports through hasStreets
     * whether the final keys have streets.
     */
    private final DavesAlgorithm davidoff;

    /**
     * Looks up address ids for the working keys; its result replaces those keys only when
     * updateMissingAddressFields is true.
     */
    private final GetIdAlgorithm identifier;

    /**
     * Writes dictionary values into a pack from a key vector, both in enrichProposal and when
     * building proposal packs.
     */
    private final AddressComponentBeautifier beautifier;

    /**
     * Not final because start assigns it and stop sets it back to null; every helper receives the
     * same instance through setIndices.
     */
    private IndexLookupSet indices;

    private final String pathToData;

    /**
     * Both scorers are ORed into the address score in saveToAi: one is applied to the keys of the
     * input values, the other to the keys after lookup.
     */
    private final ScoreGen origValuesScorer, determinedValuesScorer;

    /**
     * When true, keys returned by the identifier replace the working keys before they are saved
     * and beautified.
     */
    private final boolean updateMissingAddressFields;

    /**
     * Any value above zero turns on approximate lookup in enrichProposal; a child verifier may set
     * its own value.
     */
    private final int numberOfApproxMatchesAllowed;

    /**
     * Searched only for packs that end up unidentified, or when the two number orders cannot be
     * told apart.
     */
    private final ProposalEngineRuntime proposalEngine;

    /**
     * When true, doBasicCleaning passes district, locality, locality part and street through
     * OldUtils before verification.
     */
    private final boolean cleanAccidentialCzechLetters;

    /**
     * Shares the parent's dictionaries, helpers, scorers and open index set; the helpers keep the
     * parent's indices. The parent must therefore have been started and not yet disposed.
     */
    public SimpleUirAdrAddressVerifier(SimpleUirAdrAddressVerifier parent,
                                       int numberOfApproxMatchesAllowed,
                                       boolean cleanAccidentialCzechLetters,
                                       IProcessContext ctx) {
        // A child calls neither start nor addDisposableHandler, so it never opens or closes
        // indices itself; the set it shares is closed only through the parent's handler.
        if (parent.indices == null) throw new IllegalStateException("this will not work: indices not created");
        this.indices = parent.indices;
        this.pathToData = parent.pathToData;
        this.updateMissingAddressFields = parent.updateMissingAddressFields;
        this.verifier = parent.verifier;
        this.davidoff = parent.davidoff;
        this.identifier = parent.identifier;
        this.beautifier = parent.beautifier;
        this.origValuesScorer = parent.origValuesScorer;
        this.determinedValuesScorer = parent.determinedValuesScorer;
        this.numberOfApproxMatchesAllowed = numberOfApproxMatchesAllowed;
        this.cleanAccidentialCzechLetters = cleanAccidentialCzechLetters;
        this.proposalEngine = parent.proposalEngine;
    }

    /**
     * Builds the component verifier first because the davidoff and identifier helpers take it.
     * Then it builds the scorers and the proposal engine, and last calls start, which hands the
     * freshly opened indices to all of them.
     */
    public SimpleUirAdrAddressVerifier(String pathToData,
                                       ReplacementDbEntry[] replacementEntries,
                                       boolean updateMissingAddressFields,
                                       File streetContextReplacements,
                                       File cityDistrictContextReplacements,
                                       int numberOfApproxMatchesAllowed,
                                       boolean cleanAccidentialCzechLetters,
                                       ProposalEngine proposalEngineCfg, IProcessContext ctx) {
        this.pathToData = pathToData;
        this.updateMissingAddressFields = updateMissingAddressFields;
        this.numberOfApproxMatchesAllowed = numberOfApproxMatchesAllowed;
        verifier = new UirAdrAddressComponentVerifier(pathToData, replacementEntries, ctx);
        davidoff = new DavesAlgorithm(verifier, streetContextReplacements, cityDistrictContextReplacements);
        identifier = new GetIdAlgorithm(verifier);
        beautifier = new AddressComponentBeautifier(pathToData, ctx);
        origValuesScorer = ScoreGen.createOrigValuesGen();
        determinedValuesScorer = ScoreGen.createDeterminedValuesGen();
        this.cleanAccidentialCzechLetters = cleanAccidentialCzechLetters;
        // The proposal engine is built over the default dictionary read from the same data path as
        // the verifier.
        this.proposalEngine = new ProposalEngineRuntime(proposalEngineCfg, UirAdrComponents.createDefaultDictionary(pathToData),
                ctx);

        // Must stay last: start calls setIndices on every helper and scorer, so each field has to
        // be assigned already.
        start(ctx);
    }

    @Override
    public boolean validate() {
        // No check is made; every instance reports itself valid.
        return true;
    }

    /**
     * Each proposal yields two packs, one per order of the two numbers; both are enriched and
     * compared against the running best. A pack in a full tie that is unswapped can replace a
     * swapped best. When both orders rank equal but point to different addresses, the choice is
     * marked undecided and the identification is cleared. Proposals gathered along the way are
     * attached whenever the result stays unidentified.
     */
    @Override
    public SimpleAddressPack validateAndExtendBestProposal(ParsedAddressInfo[] patternProposals) {
        // With no proposals, no verification is attempted; the caller gets an empty pack scored
        // NO_ADDRESS plus the no-id and no-pattern flags.
        if (patternProposals == null || patternProposals.length == 0) {
            return createNoAddressInfo(AddressScoreValues.AI_NO_ADDRESS_ID.bitMask |
                    AddressScoreValues.AI_NO_PATTERN.bitMask);
        }

        // bestToPair holds the other number order when best is marked undecided; removeIdentified
        // uses it to decide which components to clear.
        IdentifiedAddressInfo best = null;
        IdentifiedAddressInfo bestToPair = null;

        // Keyed by Integer address id, so an id found from several proposals or both orders is
        // kept only once.
        Map proposalsMap = new HashMap();

        for (int i = 0; i < patternProposals.length; i++) {
            // Keys come from the dictionary address info of the parsed proposal, not from the
            // address values being verified.
            SimpleAddressPack ai1 = new SimpleAddressPack(patternProposals[i],
                    verifier.verifyAddress(loadComponents(patternProposals[i].getDictionaryAddressInfo())));
            // The heuristic swap and the cleaning come first, so ai2 is made from the adjusted
            // pack; ai2 is then swapped once more, giving the opposite order and the opposite swap
            // flag.
            doBasicLrnSnSwap(ai1);
            doBasicCleaning(ai1);
            SimpleAddressPack ai2 = ai1.createShallowCopy();
            swapLrnWithSn(ai2);

            IdentifiedAddressInfo iai1 = enrichProposal(ai1);
            IdentifiedAddressInfo iai2 = enrichProposal(ai2);

            // A rejected pack (null) or an unidentified one still contributes its parsed keys to
            // the proposal search.
            if (iai1 == null || !iai1.isIdentified) findProposals(proposalsMap, ai1);
            if (iai2 == null || !iai2.isIdentified) findProposals(proposalsMap, ai2);

            // One-element out parameter: isBetter sets it only on a full tie where the current
            // best is swapped and the candidate is not; such a candidate is kept in bestCandidate.
            boolean[] swapCmpA = new boolean[1];
            IdentifiedAddressInfo bestCandidate = null;
            if (isBetter(iai1, best, swapCmpA)) {
                best = iai1;
                bestToPair = null;
            } else if (swapCmpA[0]) {
                bestCandidate = iai1;
            }
            // Reset so a tie flag left by the ai1 comparison cannot be taken as a result of the
            // ai2 comparison.
            swapCmpA[0] = false;
            if (isBetter(iai2, best, swapCmpA)) {
                best = iai2;
                bestToPair = null;
                bestCandidate = null;
            } else if (swapCmpA[0]) {
                bestCandidate = iai2;
            }

            // If the two orders are distinguishable, a tied unswapped candidate may still replace
            // best. If they are not and best came from this pair, best is flagged undecided. For
            // example, both identified with equal rank but different address ids. The other order
            // is then kept as bestToPair.
            if (!isLrnSnUndecidable(iai1, iai2)) {
                best = updateBest(best, bestCandidate);
            } else if (best == iai1 || best == iai2) {
                best.ai.getAddress().addScore(AddressScoreValues.AI_LRN_SN_UNDECIDED.bitMask);
                bestToPair = (best == iai1 ? iai2 : iai1);
            }
        }

        // best stays null only when enrichProposal returned null for every pack, since isBetter
        // never puts a null pack over a non-null best. The first proposal is then re-verified,
        // scored with the original-values scorer plus the no-id flag, and given the collected
        // proposals.
        if (best == null) {
            int[] keys = verifier.verifyAddress(loadComponents(patternProposals[0].getDictionaryAddressInfo()));
            SimpleAddressPack ap = new SimpleAddressPack(patternProposals[0], keys);
            ap.getAddress().setScore(
                    origValuesScorer.getScore(keys, false) | AddressScoreValues.AI_NO_ADDRESS_ID.bitMask);
            ap.setProposals((SimpleAddressPack[]) proposalsMap.values().toArray(
                    new SimpleAddressPack[proposalsMap.size()]));
            return ap;
        }
        // An undecided best loses its address id and the components the two orders disagree on;
        // proposals are then searched from its own parsed keys.
        if ((best.ai.getAddress().getScore() & AddressScoreValues.AI_LRN_SN_UNDECIDED.bitMask) != 0) {
            removeIdentified(best, bestToPair);
            findProposals(proposalsMap, best.ai);
        }
        // removeIdentified leaves isIdentified false, so an undecided best also reaches this
        // branch and gets the proposal list.
        if (!best.isIdentified) {
            best.ai.getAddress().addScore(AddressScoreValues.AI_NO_ADDRESS_ID.bitMask);
            best.ai.setProposals((SimpleAddressPack[]) proposalsMap.values().toArray(
                    new SimpleAddressPack[proposalsMap.size()]));
        }
        return best.ai;
    }

    /**
     * Returns false when either pack was rejected, or when the first pack's parsed address has
     * neither number, because swapping cannot matter then. Otherwise the result is undecidable
     * when the two rank equal but are not the same identified address.
     */
    private boolean isLrnSnUndecidable(IdentifiedAddressInfo iai1, IdentifiedAddressInfo iai2) {
        if (iai1 == null || iai2 == null) return false;
        SimpleAddressPack ai1 = iai1.getAddress();
        if (ai1.getParsedAddress().getStreetNumber() == null &&
                ai1.getParsedAddress().getLandRegistryNumber() == null) return false;
        return theSameQuality(iai1, iai2) && !theSameAddress(iai1, iai2);
    }

    private IdentifiedAddressInfo updateBest(IdentifiedAddressInfo best, IdentifiedAddressInfo bestCandidate) {
        if (bestCandidate != null) {
            best = bestCandidate;
        }
        return best;
    }

    /**
     * Searches with the pack's parsed keys and an empty int array. Ids already in the map are
     * skipped. Each new id gets a copy of the pack, filled by the beautifier and given the string
     * form of the id. The id is written into the address-id slot of ai's parsed key array before
     * beautifying, so that slot holds the last new id afterwards.
     */
    private void findProposals(Map proposalsMap, SimpleAddressPack ai) {
        int[] props = proposalEngine.search(ai.getParsedKeys(), new int[0]);
        if (props == null) return;
        for (int i = 0; i < props.length; i++) {
            if (proposalsMap.containsKey(new Integer(props[i]))) continue;
            SimpleAddressPack ap = ai.createShallowCopy();
            ai.getParsedKeys()[AddressAttribute.ATTR_IDX_ADDRESS_ID] = props[i];
            beautifier.updateAddress(ap, ai.getParsedKeys());
            ap.getAddress().setAddressId(verifier.getComponentStringValue(AddressAttribute.ATTR_IDX_ADDRESS_ID, props[i]));
            proposalsMap.put(new Integer(props[i]), ap);
        }
    }

    /**
     * True only when both packs are identified and carry equal, non-null address ids.
     */
    private boolean theSameAddress(IdentifiedAddressInfo iai1, IdentifiedAddressInfo iai2) {
        if (iai1.isIdentified && iai2.isIdentified) {
            String addressId1 = iai1.ai.getAddress().getAddressId();
            String addressId2 = iai2.ai.getAddress().getAddressId();
            if (addressId1 == null) return false;
            return addressId1.equals(addressId2);
        }
        return false;
    }

    /**
     * Drops the address id and the clean address. With no pair, locality part, post office and
     * postal code are cleared. With a pair, only the ones whose keys differ between the two number
     * orders are cleared, and the locality part id goes with its name.
     */
    private void removeIdentified(IdentifiedAddressInfo best, IdentifiedAddressInfo bestToPair) {
        best.setAddressId(null);

        if (bestToPair == null) {
            best.ai.getAddress().setLocalityPart(null);
            best.ai.getAddress().setPostOffice(null);
            best.ai.getAddress().setPostalCode(null);
        } else {
            if (best.validations[AddressAttribute.ATTR_IDX_COBCE] != bestToPair.validations[AddressAttribute.ATTR_IDX_COBCE]) {
                best.ai.getAddress().setLocalityPart(null);
                best.ai.getAddress().setLocalityPartId(null);
            }
            if (best.validations[AddressAttribute.ATTR_IDX_POST_OFFICE] != bestToPair.validations[AddressAttribute.ATTR_IDX_POST_OFFICE]) {
                best.ai.getAddress().setPostOffice(null);
            }
            if (best.validations[AddressAttribute.ATTR_IDX_ZIP] != bestToPair.validations[AddressAttribute.ATTR_IDX_ZIP]) {
                best.ai.getAddress().setPostalCode(null);
            }

        }
        if (best.ai.getCleanAddress() != null) {
            best.ai.setCleanAddress(null);
        }
    }

    /**
     * Built from an empty parsed info with null keys; the given flags are ORed onto NO_ADDRESS.
     */
    private static SimpleAddressPack createNoAddressInfo(int score) {
        SimpleAddressPack ai = new SimpleAddressPack(new ParsedAddressInfo(), null);
        ai.getAddress().setScore(AddressScoreValues.NO_ADDRESS | score);
        return ai;
    }

    /**
     * Two packs are of the same quality when both are null or neither outranks the other;
     * isBetter(x, null) is true, so a null and a non-null pack never tie.
     */
    private boolean theSameQuality(IdentifiedAddressInfo iai1, IdentifiedAddressInfo iai2) {
        return (iai1 == null && iai2 == null) ||
                (!isBetter(iai1, iai2, null) && !isBetter(iai2, iai1, null));
    }

    /**
     * Returns true when iai outranks best, checking these in order. An identified pack wins, then
     * one without EVN-from-LRN, then one with a non-zero ambiguous score, then one with isCoCpOk.
     * Next comes the higher valid count, then fewer changes. Then, if best is identified, fewer
     * filled-in fields; if not, more valid keys on levels 1 and 2. Next a pack without the
     * locality part suffix flag wins. A full tie returns false and may set swapCmpResult.
     */
    private boolean isBetter(IdentifiedAddressInfo iai, IdentifiedAddressInfo best, boolean[] swapCmpResult) {
        if (best == null) return true;
        if (iai == null) return false;
        if (iai.isIdentified != best.isIdentified) return iai.isIdentified;

        if (iai.getAddress().getAddress().isEvnFromLrn() != best.getAddress().getAddress().isEvnFromLrn()) {
            return !iai.getAddress().getAddress().isEvnFromLrn();
        }

        boolean iaiAmbig = (iai.ai.getAddress().getAmbiguousScore() != 0);
        boolean bestAmbig = (best.ai.getAddress().getAmbiguousScore() != 0);
        if (iaiAmbig != bestAmbig) return iaiAmbig;

        if (iai.isCoCpOk != best.isCoCpOk) return iai.isCoCpOk;

        // Example: iai with 7 valid level-0 keys, 2 filled fields, 1 change and 1 removal gives
        // 7-2-2 = 3. A best with 6 valid, 0 filled and 2 changes gives 6-0-2 = 4. So iai is not
        // better.
        final int currCount = iai.numValidByLevel[0] - iai.numSet;
        final int bestCount = best.numValidByLevel[0] - best.numSet;
        final int currErrors = iai.numChanges + iai.numRemoved;
        final int bestErrors = best.numChanges + best.numRemoved;
        final int currValid = currCount - currErrors;
        final int bestValid = bestCount - bestErrors;
        if (currValid != bestValid) {
            return bestValid < currValid;
        }

        if (best.numChanges != iai.numChanges) {
            return iai.numChanges < best.numChanges;
        }

        if (best.isIdentified) {
            if (best.numSet != iai.numSet) {
                return iai.numSet < best.numSet;
            }
        } else {
            // Level 0 was already used in the valid count, so only the higher levels break the tie
            // here.
            for (int i = 1; i < iai.numValidByLevel.length; i++) {
                if (iai.numValidByLevel[i] != best.numValidByLevel[i]) {
                    return iai.numValidByLevel[i] > best.numValidByLevel[i];
                }
            }
        }

        boolean bestSuffix = ((best.ai.getAddress().getScore() & AddressScoreValues.FLAG_CD_SUFFIX) != 0);
        boolean otherSuffix = ((iai.ai.getAddress().getScore() & AddressScoreValues.FLAG_CD_SUFFIX) != 0);
        if (bestSuffix != otherSuffix) {
            return !otherSuffix;
        }

        boolean bestSwapped = ((best.ai.getAddress().getScore() & AddressScoreValues.AI_SWAP_LRN_SN.bitMask) != 0);
        boolean otherSwapped = ((iai.ai.getAddress().getScore() & AddressScoreValues.AI_SWAP_LRN_SN.bitMask) != 0);
        // Written only on a full tie, and only when the comparison passes a non-null array;
        // theSameQuality passes null.
        if (swapCmpResult != null) swapCmpResult[0] = (bestSwapped && !otherSwapped);
        return false;
    }

    /**
     * Returns null when the pack is rejected: by approximate lookup, by the post-office check, or
     * by the davidoff step. Otherwise it saves dictionary values into the pack, beautifies it and
     * re-verifies the result. It then records change, null, street and filled-field events and
     * wraps the pack with its final keys for ranking.
     */
    private IdentifiedAddressInfo enrichProposal(SimpleAddressPack ai) {
        // "orig" really means "as found in the original address"
        String[] origValues = loadComponents(ai.getAddress());
        int[] origKeys = verifier.verifyAddress(origValues);

        // Approximate lookup rewrites origKeys in place; if the approximate matches disagree with
        // the parsed address, the pack is dropped.
        if (numberOfApproxMatchesAllowed > 0) {
            ApproximativeLookup.fixApproximativeComponents(origKeys, origValues, verifier);
            if (!ApproximativeLookup.approxMatchedCorrectly(ai.getParsedAddress(), origKeys, origValues)) {
                return null;
            }
        }

        // The clone keeps origKeys as the input keys, so saveToAi can keep the input spelling for
        // any key that did not change.
        int[] workingKeys = ArrayUtil.cloneArray(origKeys);

        // This check can also fill the locality key in workingKeys from a post-office index.
        if (!isValidPostOffice(workingKeys)) return null;

        if (!davidoff.davidoff(workingKeys, ai)) return null;

        int[] realKeys = identifier.findAddressIds(workingKeys, updateMissingAddressFields, ai);
        if (updateMissingAddressFields && (realKeys != null)) {
            // when updating missing fields, the keys found by the identifier replace the original ones
            workingKeys = realKeys;
        }

        // saveToAi runs before the beautifier, so the beautifier starts from values that already
        // reflect the working keys.
        saveToAi(ai, origKeys, workingKeys);

        beautifier.updateAddress(ai, workingKeys);

        // verify again after beautification, as the beautifier may have changed or removed components
        String[] newValues = loadFromAi(ai.getAddress());
        // loadFromAi also carries the address id, so the re-verified keys show whether the pack is
        // still identified.
        int[] newKeys = verifier.verifyAddress(newValues);

        String[] parsedValues = loadComponents(ai.getParsedAddress());

        int eventScore = 0;
        eventScore |= getScoreChangeFromParsed(ai);
        // Identification for the null check comes from the working keys' address-id slot, not from
        // the re-verified keys.
        eventScore |= getScoreForNulls(parsedValues, newKeys, workingKeys[AddressAttribute.ATTR_IDX_ADDRESS_ID] >= 0);
        eventScore |= getScoreStreetMismatch(newKeys, origValues);
        eventScore |= getScoreComponentSet(newKeys, parsedValues);

        ai.getAddress().addEvent(eventScore);

        // store whether there was any good street
        TriState hasGoodStreets = davidoff.hasStreets(newKeys);
        ai.getAddress().setHasStreets(hasGoodStreets);

        scoreEvn(ai);

        scoreCityDistrictSuffix(ai);

        // The re-verified keys become the pack's validations, and the values read before any
        // change become its original values.
        return new IdentifiedAddressInfo(ai, newKeys, origValues);
    }

    /**
     * Adds FLAG_EVN only when a clean address exists and its land registry number type equals "2".
     */
    private void scoreEvn(SimpleAddressPack ai) {
        // score available EVN from LRN
        if (ai.getCleanAddress() != null &&
                ai.getCleanAddress().getLandRegistryNumberType().equals("2")) {
            ai.getAddress().addScore(AddressScoreValues.FLAG_EVN);
        }
    }

    /**
     * Compares each parsed value with the clean address when there is one, otherwise with the
     * address. The land registry number type is compared only against a clean address. Each
     * difference found by scoreValueChange sets its own event bit.
     */
    private int getScoreChangeFromParsed(SimpleAddressPack ai) {
        AddressInfo da = ai.getAddress();
        if (ai.getCleanAddress() != null) da = ai.getCleanAddress();
        ParsedAddressInfo pa = ai.getParsedAddress();
        int score = 0;
        score |= scoreValueChange(pa.getPostalCode(), da.getPostalCode(), AddressVerifierEvents.AI_ZIP_CHANGED.bitMask);
        score |= scoreValueChange(pa.getLandRegistryNumber(), da.getLandRegistryNumber(),
                AddressVerifierEvents.AI_LRN_CHANGED.bitMask);
        if (ai.getCleanAddress() != null) {
            score |= scoreValueChange(pa.getLandRegistryNumberType(), da.getLandRegistryNumberType(),
                    AddressVerifierEvents.AI_LRN_TYPE_CHANGED.bitMask);
        }
        score |= scoreValueChange(pa.getStreetNumber(), da.getStreetNumber(), AddressVerifierEvents.AI_SN_CHANGED.bitMask);
        score |= scoreValueChange(pa.getStreet(), da.getStreet(), AddressVerifierEvents.AI_STREET_CHANGED.bitMask);
        score |= scoreValueChange(pa.getLocalityPart(), da.getLocalityPart(), AddressVerifierEvents.AI_LOCALITY_PART_CHANGED.bitMask);
        score |= scoreValueChange(pa.getLocality(), da.getLocality(), AddressVerifierEvents.AI_LOCALITY_CHANGED.bitMask);
        score |= scoreValueChange(pa.getPostOffice(), da.getPostOffice(), AddressVerifierEvents.AI_POST_OFFICE_CHANGED.bitMask);
        score |= scoreValueChange(pa.getDistrict(), da.getDistrict(), AddressVerifierEvents.AI_DISTRICT_CHANGED.bitMask);
        score |= scoreValueChange(pa.getPostOffice(), da.getPostOffice(), AddressVerifierEvents.AI_POST_OFFICE_CHANGED.bitMask);
        score |= scoreValueChange(pa.getCityPart(), da.getCityPart(), AddressVerifierEvents.AI_MUNI_PART_CHANGED.bitMask);
        return score;
    }

    /**
     * Called with parsed values. NULL_ATTRS and AI_NULLS are parallel arrays: attribute i sets bit
     * i when its parsed value is null. For an identified address, attributes whose re-verified key
     * is VALUE_NOT_DEFINED are skipped.
     */
    private int getScoreForNulls(String[] origValues, int[] newKeys, boolean isIdentified) {
        int score = 0;
        int[] attrIndices = AddressVerifierEvents.NULL_ATTRS;
        for (int i = 0; i < AddressVerifierEvents.NULL_ATTRS.length; i++) {
            boolean isDefined = true;
            if (isIdentified) {
                // an identified address may have a component that is null in the dictionary,
                // such a component is not reported as missing
                if (newKeys[attrIndices[i]] == AddressAttribute.VALUE_NOT_DEFINED) isDefined = false;
            }
            if (isDefined) {
                if (origValues[attrIndices[i]] == null) score |= AddressVerifierEvents.AI_NULLS[i].bitMask;
            }
        }
        return score;
    }

    /**
     * When the indices say the keys have no streets, a street in the input is surplus. Otherwise a
     * missing input street is flagged if a street key was found or the address is not identified.
     */
    private int getScoreStreetMismatch(int[] newKeys, String[] origValues) {
        int score = 0;
        if (indices.getStreetsExist(newKeys) == TriState.FALSE) {
            if (origValues[AddressAttribute.ATTR_IDX_STREET] != null) score |= AddressVerifierEvents.AI_STREET_SURPLUS.bitMask;
        } else {
            // street can be missing not only in case of an identified address
            if (origValues[AddressAttribute.ATTR_IDX_STREET] == null &&
                    (newKeys[AddressAttribute.ATTR_IDX_STREET] >= 0 || newKeys[AddressAttribute.ATTR_IDX_ADDRESS_ID] < 0))
                score |= AddressVerifierEvents.AI_STREET_MISSING.bitMask;
        }
        return score;
    }

    /**
     * Each listed attribute sets its bit when its key was found (non-negative) but the parsed
     * value was null, meaning the value came from the dictionary.
     */
    private int getScoreComponentSet(int[] newKeys, String[] parsedValues) {
        int score = 0;
        score |= (int) getScoreComponentSet(AddressAttribute.ATTR_IDX_OKRES, newKeys, parsedValues,
                AddressVerifierEvents.AI_DISTRICT_SET.bitMask);
        score |= (int) getScoreComponentSet(AddressAttribute.ATTR_IDX_OBEC, newKeys, parsedValues,
                AddressVerifierEvents.AI_LOCALITY_SET.bitMask);
        score |= (int) getScoreComponentSet(AddressAttribute.ATTR_IDX_COBCE, newKeys, parsedValues,
                AddressVerifierEvents.AI_LOCALITY_PART_SET.bitMask);
        score |= (int) getScoreComponentSet(AddressAttribute.ATTR_IDX_STREET, newKeys, parsedValues,
                AddressVerifierEvents.AI_STREET_SET.bitMask);
        score |= (int) getScoreComponentSet(AddressAttribute.ATTR_IDX_LRN, newKeys, parsedValues,
                AddressVerifierEvents.AI_LRN_SET.bitMask);
        score |= (int) getScoreComponentSet(AddressAttribute.ATTR_IDX_SN, newKeys, parsedValues,
                AddressVerifierEvents.AI_SN_SET.bitMask);
        score |= (int) getScoreComponentSet(AddressAttribute.ATTR_IDX_ZIP, newKeys, parsedValues,
                AddressVerifierEvents.AI_ZIP_SET.bitMask);
        score |= (int) getScoreComponentSet(AddressAttribute.ATTR_IDX_POST_OFFICE, newKeys, parsedValues,
                AddressVerifierEvents.AI_POST_OFFICE_SET.bitMask);
        score |= (int) getScoreComponentSet(AddressAttribute.ATTR_IDX_MCAST, newKeys, parsedValues,
                AddressVerifierEvents.AI_MUNI_PART_SET.bitMask);

        return score;
    }

    /**
     * Returns the given bit as a long or 0; the caller casts it back to int.
     */
    private static long getScoreComponentSet(int attrIndex, int[] attrs, String[] parsedValues, long score) {
        if (attrs[attrIndex] >= 0 && parsedValues[attrIndex] == null) return score;
        return 0;
    }

    /**
     * A null source value never raises the event, a null target always does. Otherwise both are
     * upper-cased, stripped of accents and passed through fixDelimiters before a case-insensitive
     * comparison, so only spelling differences count.
     */
    private int scoreValueChange(String from, String to, int score) {
        if (from == null) return 0;
        if (to == null) return score;
        String val1 = TextUtils.removeAccents(from.toUpperCase());
        val1 = fixDelimiters(val1);
        String val2 = TextUtils.removeAccents(to.toUpperCase());
        val2 = fixDelimiters(val2);
        return (val1.equalsIgnoreCase(val2) ? 0 : score);
    }

    /**
     * A space is inserted at every switch between letter-or-digit characters and other characters.
     * For example "NAM.MIRU" becomes "NAM . MIRU" before trimming and squeezeSpaces.
     */
    private String fixDelimiters(String str) {
        if (str == null) return null;
        char[] ary = str.toCharArray();
        boolean delimiterEncountered = false;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ary.length; i++) {
            char c = ary[i];
            boolean isDelimiter = (!Character.isLetterOrDigit(c));
            if (delimiterEncountered ^ isDelimiter) {
                sb.append(' ');
            }
            sb.append(c);
            delimiterEncountered = isDelimiter;
        }
        return TextUtils.squeezeSpaces(sb.toString().trim());
    }

    /**
     * Passes when the post office or zip key is VALUE_NOT_DEFINED, or when the level-3
     * zip/post-office/city key is found. Fails when the level-2 zip/post-office key is missing, or
     * when the locality key is already set. Otherwise it tries to fill the locality: from the
     * ZM_CITY or MS_CITY index when a locality part is known, or from ZIP_CITY when none is. It
     * recalculates dependent keys on success and else requires a street or locality part key.
     */
    private boolean isValidPostOffice(int[] keys) {
        if (keys[AddressAttribute.ATTR_IDX_POST_OFFICE] == AddressAttribute.VALUE_NOT_DEFINED || keys[AddressAttribute.ATTR_IDX_ZIP] == AddressAttribute.VALUE_NOT_DEFINED) return true;
        if (keys[AddressAttribute.ATTR_IDX_L3_ZIP_PO_CITY] >= 0) return true;
        if (keys[AddressAttribute.ATTR_IDX_L2_ZIP_PO] < 0) return false;
        if (keys[AddressAttribute.ATTR_IDX_OBEC] >= 0) return false;
        if (keys[AddressAttribute.ATTR_IDX_COBCE] >= 0) {
            if (indices.ZM_CITY.applyIndexToVector(keys)) {
                verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, keys);
                return true;
            }
            if (indices.MS_CITY.applyIndexToVector(keys)) {
                verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, keys);
                return true;
            }
        } else {
            if (indices.ZIP_CITY.applyIndexToVector(keys)) {
                verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, keys);
                return true;
            }
        }
        if (keys[AddressAttribute.ATTR_IDX_STREET] < 0 && keys[AddressAttribute.ATTR_IDX_COBCE] < 0) return false;
        return true;
    }

    /**
     * Only the four text components are cleaned; numbers, zip and post office are left as they
     * are.
     */
    private void doBasicCleaning(SimpleAddressPack ai) {
        if (cleanAccidentialCzechLetters) {
            ai.getAddress().setDistrict(
                    OldUtils.cleanAccidentialCzechLetters(ai.getAddress().getDistrict())
            );
            ai.getAddress().setLocality(
                    OldUtils.cleanAccidentialCzechLetters(ai.getAddress().getLocality())
            );
            ai.getAddress().setLocalityPart(
                    OldUtils.cleanAccidentialCzechLetters(ai.getAddress().getLocalityPart())
            );
            ai.getAddress().setStreet(
                    OldUtils.cleanAccidentialCzechLetters(ai.getAddress().getStreet())
            );
        }
    }

    /**
     * The first matching rule swaps the two numbers: a land registry number that is not all
     * digits, then a four-digit street number, then two numbers where the land registry number is
     * smaller. Example: land registry number "12" and street number "345" are swapped, leaving
     * "345" as the land registry number.
     */
    private void doBasicLrnSnSwap(SimpleAddressPack ai) {
        String lrn = ai.getAddress().getLandRegistryNumber();
        String sn = ai.getAddress().getStreetNumber();

        if (lrn != null && !OldUtils.isDigitString(lrn)) {
            swapLrnWithSn(ai);
        } else if (sn != null && sn.length() == 4 && OldUtils.isDigitString(sn)) {
            swapLrnWithSn(ai);
        } else if (NumberUtil.isNumber(lrn) && NumberUtil.isNumber(sn)
                && NumberUtil.compare(lrn, sn) < 0) {
            swapLrnWithSn(ai);
        }
    }

    /**
     * After swapping, the type follows the new land registry number: null when it is null, "1"
     * when it is set but untyped. The swap flag is toggled, so two swaps restore it.
     */
    private void swapLrnWithSn(SimpleAddressPack ai) {
        String p = ai.getAddress().getLandRegistryNumber();
        ai.getAddress().setLandRegistryNumber(ai.getAddress().getStreetNumber());
        ai.getAddress().setStreetNumber(p);

        // set a default LRN type, unless LRN is null
        if (ai.getAddress().getLandRegistryNumber() == null) {
            ai.getAddress().setLandRegistryNumberType(null);
        } else if (ai.getAddress().getLandRegistryNumber() != null
                && ai.getAddress().getLandRegistryNumberType() == null) {
            ai.getAddress().setLandRegistryNumberType("1");
        }
        ai.getAddress().toggleScore(AddressScoreValues.AI_SWAP_LRN_SN.bitMask);
    }

    /**
     * Each field gets the old value, a dictionary value or null through getEffectiveValue. The
     * address id is derived before the score because both scorers take whether an id exists.
     */
    private void saveToAi(SimpleAddressPack ai, int[] origKeys, int[] newKeys) {
        ai.getAddress().setDistrict(getEffectiveValue(ai.getAddress().getDistrict(), AddressAttribute.ATTR_IDX_OKRES, origKeys, newKeys));
        ai.getAddress().setLocality(getEffectiveValue(ai.getAddress().getLocality(), AddressAttribute.ATTR_IDX_OBEC, origKeys, newKeys));
        ai.getAddress().setLocalityPart(getEffectiveValue(ai.getAddress().getLocalityPart(), AddressAttribute.ATTR_IDX_COBCE, origKeys, newKeys));
        ai.getAddress().setStreet(getEffectiveValue(ai.getAddress().getStreet(), AddressAttribute.ATTR_IDX_STREET, origKeys, newKeys));
        ai.getAddress().setStreetNumber(getEffectiveValue(ai.getAddress().getStreetNumber(), AddressAttribute.ATTR_IDX_SN, origKeys, newKeys));
        ai.getAddress().setLandRegistryNumber(getEffectiveValue(ai.getAddress().getLandRegistryNumber(), AddressAttribute.ATTR_IDX_LRN, origKeys, newKeys));
        ai.getAddress().setLandRegistryNumberType(
                getEffectiveValue(ai.getAddress().getLandRegistryNumberType(), AddressAttribute.ATTR_IDX_LRN_TYPE, origKeys, newKeys));
        ai.getAddress().setPostalCode(getEffectiveValue(ai.getAddress().getPostalCode(), AddressAttribute.ATTR_IDX_ZIP, origKeys, newKeys));
        ai.getAddress().setPostOffice(getEffectiveValue(ai.getAddress().getPostOffice(), AddressAttribute.ATTR_IDX_POST_OFFICE, origKeys, newKeys));
        ai.getAddress().setCityPart(getEffectiveValue(ai.getAddress().getCityPart(), AddressAttribute.ATTR_IDX_MCAST, origKeys, newKeys));
        String addressId = getEffectiveValue(ai.getAddress().getAddressId(), AddressAttribute.ATTR_IDX_ADDRESS_ID, origKeys, newKeys);
        ai.getAddress().setScore(ai.getAddress().getScore() |
                origValuesScorer.getScore(origKeys, addressId != null) |
                determinedValuesScorer.getScore(newKeys, addressId != null)
        );
        ai.getAddress().setAddressId(addressId);
        ai.getAddress().setStreetId(getEffectiveValue(ai.getAddress().getStreetId(), AddressAttribute.ATTR_IDX_STREET_ID, origKeys, newKeys));
        ai.getAddress().setLocalityPartId(getEffectiveValue(ai.getAddress().getLocalityPartId(), AddressAttribute.ATTR_IDX_COBCE_ID, origKeys, newKeys));
        ai.getAddress().setLocalityId(getEffectiveValue(ai.getAddress().getLocalityId(), AddressAttribute.ATTR_IDX_OBEC_ID, origKeys, newKeys));
    }

    // flags a parsed locality part suffix that the locality part doesn't end with,
    // taking roman and arabic numerals as interchangeable
    private void scoreCityDistrictSuffix(SimpleAddressPack ai) {
        // The locality part comes from the clean address when there is one; otherwise from the
        // address, falling back to the parsed value. Example: suffix "V" fails endsWith on "PRAHA
        // 5", then checkArabicSuffix turns V into 5 and matches.
        String suffix = ai.getParsedAddress().getLocalityPartSuffix();
        if (suffix == null) return;
        suffix = suffix.toUpperCase();
        String locPart;
        AddressInfo cai = ai.getCleanAddress();
        if (cai != null) {
            locPart = cai.getLocalityPart();
        } else {
            locPart = ai.getAddress().getLocalityPart();
            if (locPart == null) locPart = ai.getParsedAddress().getLocalityPart();
        }
        if (locPart == null) return;
        locPart = locPart.toUpperCase();
        if (locPart.endsWith(suffix)) return;
        int trailingNumberIndex = getTrailingNumberOffset(locPart);
        if (checkRomanSuffix(locPart, suffix, trailingNumberIndex)) return;
        if (checkArabicSuffix(locPart, suffix, trailingNumberIndex)) return;
        ai.getAddress().setScore(ai.getAddress().getScore() | AddressScoreValues.FLAG_CD_SUFFIX);
    }

    /**
     * A roman suffix is converted to arabic digits; a suffix that is neither form, or whose roman
     * value is negative, fails. A match also needs a trailing number in the locality part.
     */
    private boolean checkArabicSuffix(String locPart, String suffix, int trailingNumberIndex) {
        if (NumberUtil.isRomanNumber(suffix)) {
            int value = NumberUtil.getRomanNumberAsInt(suffix);
            if (value < 0) return false;
            suffix = String.valueOf(value);
        } else if (!NumberUtil.isNumber(suffix)) {
            return false;
        }
        if (suffix == null) return false;
        return trailingNumberIndex >= 0 && locPart.endsWith(suffix);
    }

    /**
     * An arabic suffix is converted to roman numerals before the same end-of-string check. It
     * needs a valid trailing number offset.
     */
    private boolean checkRomanSuffix(String locPart, String suffix, int trailingNumberIndex) {
        if (NumberUtil.isNumber(suffix)) {
            suffix = NumberUtil.getIntAsRomanNumber(Integer.parseInt(suffix));
        } else if (!NumberUtil.isRomanNumber(suffix)) {
            return false;
        }
        if (suffix == null) return false;
        return trailingNumberIndex >= 0 && locPart.endsWith(suffix);
    }

    // returns the offset of the trailing number of the locality part, or -1 when there is none
    private int getTrailingNumberOffset(String locPart) {
        if (locPart == null) return -1;
        int trailingNumberIndex = 0;
        char[] ary = locPart.toCharArray();
        boolean romanSuffixExpected = false;
        for (int i = ary.length - 1; i >= 0; i--) {
            if (Character.isDigit(ary[i])) continue;
            if (!NumberUtil.isRomanChar(ary[i])) {
                trailingNumberIndex = i + 1;
                break;
            }
            romanSuffixExpected = true;
        }
        if (trailingNumberIndex == ary.length) return -1;
        if (romanSuffixExpected && (trailingNumberIndex == 0 || ary[trailingNumberIndex - 1] != ' ')) {
            trailingNumberIndex = -1;
        }
        return trailingNumberIndex;
    }

    // returns null for an unknown key, the old value for an unchanged key, otherwise the dictionary value
    private String getEffectiveValue(String oldValue, int attrIdx, int[] origKeys, int[] newKeys) {
        if (newKeys[attrIdx] < 0) return null;
        // Keeping the old value when the key did not change preserves the input's spelling instead
        // of the dictionary's.
        if (origKeys[attrIdx] == newKeys[attrIdx]) return oldValue;
        return verifier.getComponentStringValue(attrIdx, newKeys[attrIdx]);
    }

    /**
     * loadComponents leaves the address-id slot null; this variant fills it so the verifier can
     * check the id too.
     */
    private String[] loadFromAi(AnalyzedAddressInfo aai) {
        String[] out = loadComponents(aai);
        out[AddressAttribute.ATTR_IDX_ADDRESS_ID] = aai.getAddressId();
        return out;
    }

    /**
     * Array slots without a mapped getter, such as the address id and the derived level keys, stay
     * null.
     */
    private String[] loadComponents(AddressInfo info) {
        String[] out = new String[AddressAttribute.NUM_ATTRIBUTES];
        out[AddressAttribute.ATTR_IDX_OKRES] = info.getDistrict();
        out[AddressAttribute.ATTR_IDX_OBEC] = info.getLocality();
        out[AddressAttribute.ATTR_IDX_POST_OFFICE] = info.getPostOffice();
        out[AddressAttribute.ATTR_IDX_COBCE] = info.getLocalityPart();
        out[AddressAttribute.ATTR_IDX_STREET] = info.getStreet();
        out[AddressAttribute.ATTR_IDX_SN] = info.getStreetNumber();
        out[AddressAttribute.ATTR_IDX_LRN] = info.getLandRegistryNumber();
        out[AddressAttribute.ATTR_IDX_LRN_TYPE] = info.getLandRegistryNumberType();
        out[AddressAttribute.ATTR_IDX_ZIP] = info.getPostalCode();
        out[AddressAttribute.ATTR_IDX_MCAST] = info.getCityPart();
        return out;
    }

    @Override
    public IAddressComponentVerifier getComponentVerifier() {
        return verifier;
    }

    /**
     * Resolves the data path through the context's file system and opens the index set. It hands
     * that set to the three helpers and both scorers, wrapping any failure in a RuntimeException.
     * It then registers a disposal handler that calls stop.
     */
    private void start(IProcessContext context) {
        try {
            File pathToDataFile = context.getFileSystem().getFile(pathToData);
            indices = new IndexLookupSet(pathToDataFile, context);

            davidoff.setIndices(indices);
            beautifier.setIndices(indices);
            identifier.setIndices(indices);

            origValuesScorer.setIndices(indices);
            determinedValuesScorer.setIndices(indices);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        context.addDisposableHandler(new IDisposableHandler() {
            public void dispose() throws Exception {
                SimpleUirAdrAddressVerifier.this.stop(context);
            }
        });
    }

    /**
     * The null check makes a second call do nothing; after it, any method that reads indices
     * cannot run.
     */
    private void stop(IProcessContext context) {
        try {
            if (indices != null) {
                indices.close(context);
                indices = null;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the length of the common prefix, or -1 if either is null. For example, "11000" and
     * "11500" give 2, and identical codes give their full length.
     */
    public static int calculateZipResemblance(String s1, String s2) {
        if (s1 == null || s2 == null) return -1;
        char[] c1 = s1.toCharArray();
        char[] c2 = s2.toCharArray();
        int maxIdx = Math.min(c1.length, c2.length);
        for (int i = 0; i < maxIdx; i++) {
            if (c1[i] != c2[i]) return i;
        }
        return maxIdx;
    }

    /**
     * With offset -1, returns the absolute numeric difference, so "11000" and "11500" give 500;
     * Integer.parseInt throws on non-numeric codes. Any other offset compares single characters,
     * so offset 2 gives 5.
     */
    public static int calculateZipDistance(String z1, String z2, int offset) {
        if (z1 == null || z2 == null) return -1;
        if (offset == -1) {
            return Math.abs(Integer.parseInt(z1) - Integer.parseInt(z2));
        }

        return Math.abs(z1.charAt(offset) - z2.charAt(offset));
    }

    /**
     * Holds one enriched pack with its re-verified keys, the input values and the counts isBetter
     * ranks by. Only isIdentified changes after construction, through setAddressId.
     */
    private static class IdentifiedAddressInfo {

        /**
         * numChanges counts changed fields, numSet fields the result filled in, and numRemoved
         * fields it dropped. All are counted against the parsed address.
         */
        public int numChanges;
        public int numSet;
        public boolean lrnTypeChanged;
        public boolean lrnTypeSet;
        public int numRemoved;
        private final SimpleAddressPack ai;
        private final int[] validations;
        private final int[] numValidByLevel;
        private final int[] streetValidByLevel;
        private boolean isIdentified;
        private final String[] origValues;
        private final boolean isCoCpOk;
        /**
         * zipResemblance folds a common prefix of 2 to 4 characters into 1. A raw 3 becomes 1,
         * while 0, 1, 5 and -1 stay as they are.
         */
        private final int zipResemblance;
        private final int rawZipResemblance;

        /**
         * All counts are computed once here from the pack's state at construction time. Later
         * changes to the pack, other than through setAddressId, do not update them.
         */
        public IdentifiedAddressInfo(SimpleAddressPack ai, int[] validations, String[] origValues) {
            this.ai = ai;
            this.validations = validations;
            this.origValues = origValues;
            this.numValidByLevel = new int[3];
            this.numValidByLevel[0] = countValidItems(validations, AddressAttribute.L1_VALIDATED_ATTRIBUTES);
            this.numValidByLevel[1] = countValidItems(validations, AddressAttribute.L2_ATTRIBUTES);
            this.numValidByLevel[2] = countValidItems(validations, AddressAttribute.L3_ATTRIBUTES);

            this.numChanges = countChangedItems();
            this.numSet = countSetItems();
            this.numRemoved = countRemovedItems();
            this.lrnTypeChanged = isLrnTypeChanged(ai);
            this.lrnTypeSet = isLrnTypeSet(ai);

            this.streetValidByLevel = createStreetResume(validations);

            String id = ai.getAddress().getAddressId();
            this.isIdentified = (id != null) && (id.length() > 0);

            // True only when both numbers in the result equal the values read before enrichment; a
            // blank or null value on either side makes it false.
            this.isCoCpOk = isSameNumber(ai.getAddress().getStreetNumber(), origValues[AddressAttribute.ATTR_IDX_SN]) &&
                    isSameNumber(ai.getAddress().getLandRegistryNumber(), origValues[AddressAttribute.ATTR_IDX_LRN]);
            final int zr = SimpleUirAdrAddressVerifier.calculateZipResemblance(
                    ai.getAddress().getPostalCode(), origValues[AddressAttribute.ATTR_IDX_ZIP]
            );
            this.rawZipResemblance = zr;
            this.zipResemblance = (zr > 1 && zr < 5) ? 1 : zr;
        }

        /**
         * Needs a clean address; true when the original type was blank and the clean address has
         * one.
         */
        private boolean isLrnTypeSet(SimpleAddressPack ai) {
            if (ai.getCleanAddress() == null) {
                return false;
            }
            String lt = getOrigLrnType(ai);
            return isSet(lt, ai.getCleanAddress().getLandRegistryNumberType());
        }

        private boolean isLrnTypeChanged(SimpleAddressPack ai) {
            if (ai.getCleanAddress() == null) {
                return false;
            }
            String lt = getOrigLrnType(ai);
            return isDifferent(lt, ai.getCleanAddress().getLandRegistryNumberType(), false, false);
        }

        /**
         * When the swap flag is set, the type is adjusted the same way swapLrnWithSn does. It
         * becomes null if the parsed street number, now in the land registry slot, is null, and
         * "1" if that number is set but untyped.
         */
        private String getOrigLrnType(SimpleAddressPack ai) {
            String lt = ai.getParsedAddress().getLandRegistryNumberType();
            if ((ai.getAddress().getScore() & AddressScoreValues.SWAP_LRN_SN) == 0) {
                return lt;
            }
            if (ai.getParsedAddress().getStreetNumber() == null) lt = null;
            else if (ai.getParsedAddress().getStreetNumber() != null && lt == null) lt = "1";
            return lt;
        }

        /**
         * Counts against the clean address when one exists. Text fields compare upper-cased,
         * without accents and non-letters. Locality part, post office and postal code accept a
         * prefix match. The parsed numbers are swapped back when the swap flag is set, so each is
         * compared with the same role.
         */
        private int countChangedItems() {
            int cnt = 0;
            AddressInfo da = ai.getAddress();
            if (ai.getCleanAddress() != null) da = ai.getCleanAddress();
            cnt += (isDifferent(ai.getParsedAddress().getDistrict(), da.getDistrict(), false, true)) ? 1 : 0;
            cnt += (isDifferent(ai.getParsedAddress().getLocality(), da.getLocality(), false, true)) ? 1 : 0;
            cnt += (isDifferent(ai.getParsedAddress().getLocalityPart(), da.getLocalityPart(), true, true)) ? 1 : 0;
            cnt += (isDifferent(ai.getParsedAddress().getStreet(), da.getStreet(), false, true)) ? 1 : 0;
            cnt += (isDifferent(ai.getParsedAddress().getCityPart(), da.getCityPart(), false, true)) ? 1 : 0;
            cnt += (isDifferent(ai.getParsedAddress().getPostOffice(), da.getPostOffice(), true, true)) ? 1 : 0;
            cnt += (isDifferent(ai.getParsedAddress().getPostalCode(), da.getPostalCode(), true, false)) ? 1 : 0;
            cnt += (isLrnTypeChanged(ai)) ? 1 : 0;

            String lrn = ai.getParsedAddress().getLandRegistryNumber();
            String sn = ai.getParsedAddress().getStreetNumber();
            if ((ai.getAddress().getScore() & AddressScoreValues.SWAP_LRN_SN) != 0) {
                String tmp = lrn;
                lrn = sn;
                sn = tmp;
            }

            cnt += (isDifferent(lrn, da.getLandRegistryNumber(), false, false)) ? 1 : 0;
            cnt += (isDifferent(sn, da.getStreetNumber(), false, false)) ? 1 : 0;
            return cnt;
        }

        /**
         * Counts district, locality, locality part, street, city part, post office and the two
         * numbers; the numbers are swapped under the same rule as in countChangedItems.
         */
        private int countSetItems() {
            int cnt = 0;
            AddressInfo da = ai.getAddress();
            if (ai.getCleanAddress() != null) da = ai.getCleanAddress();
            cnt += (isSet(ai.getParsedAddress().getDistrict(), da.getDistrict())) ? 1 : 0;
            cnt += (isSet(ai.getParsedAddress().getLocality(), da.getLocality())) ? 1 : 0;
            cnt += (isSet(ai.getParsedAddress().getLocalityPart(), da.getLocalityPart())) ? 1 : 0;
            cnt += (isSet(ai.getParsedAddress().getStreet(), da.getStreet())) ? 1 : 0;
            cnt += (isSet(ai.getParsedAddress().getCityPart(), da.getCityPart())) ? 1 : 0;
            cnt += (isSet(ai.getParsedAddress().getPostOffice(), da.getPostOffice())) ? 1 : 0;

            String lrn = ai.getParsedAddress().getLandRegistryNumber();
            String sn = ai.getParsedAddress().getStreetNumber();
            if ((ai.getAddress().getScore() & AddressScoreValues.SWAP_LRN_SN) != 0) {
                String tmp = lrn;
                lrn = sn;
                sn = tmp;
            }

            cnt += (isSet(lrn, da.getLandRegistryNumber())) ? 1 : 0;
            cnt += (isSet(sn, da.getStreetNumber())) ? 1 : 0;
            return cnt;
        }

        /**
         * Same fields as countChangedItems, including the postal code, counting each input value
         * that the result left blank.
         */
        private int countRemovedItems() {
            int cnt = 0;
            AddressInfo da = ai.getAddress();
            if (ai.getCleanAddress() != null) da = ai.getCleanAddress();
            cnt += (isRemoved(ai.getParsedAddress().getDistrict(), da.getDistrict())) ? 1 : 0;
            cnt += (isRemoved(ai.getParsedAddress().getLocality(), da.getLocality())) ? 1 : 0;
            cnt += (isRemoved(ai.getParsedAddress().getLocalityPart(), da.getLocalityPart())) ? 1 : 0;
            cnt += (isRemoved(ai.getParsedAddress().getStreet(), da.getStreet())) ? 1 : 0;
            cnt += (isRemoved(ai.getParsedAddress().getCityPart(), da.getCityPart())) ? 1 : 0;
            cnt += (isRemoved(ai.getParsedAddress().getPostOffice(), da.getPostOffice())) ? 1 : 0;
            cnt += (isRemoved(ai.getParsedAddress().getPostalCode(), da.getPostalCode())) ? 1 : 0;

            String lrn = ai.getParsedAddress().getLandRegistryNumber();
            String sn = ai.getParsedAddress().getStreetNumber();
            if ((ai.getAddress().getScore() & AddressScoreValues.SWAP_LRN_SN) != 0) {
                String tmp = lrn;
                lrn = sn;
                sn = tmp;
            }

            cnt += (isRemoved(lrn, da.getLandRegistryNumber())) ? 1 : 0;
            cnt += (isRemoved(sn, da.getStreetNumber())) ? 1 : 0;
            return cnt;
        }

        /**
         * Blank values count as null, and a null on either side is never a difference. With
         * allowPrefix, one value starting with the other, such as "ABC" and "ABCD", also counts as
         * the same.
         */
        private boolean isDifferent(String s1, String s2, boolean allowPrefix, boolean isText) {
            s1 = StringUtil.trimToNull(s1);
            s2 = StringUtil.trimToNull(s2);
            if (s1 == null || s2 == null) return false;
            String cleaned1 = (!isText ? s1 : TextUtils.removeAccents(TextUtils.killNonLetters(s1.toUpperCase())));
            String cleaned2 = (!isText ? s2 : TextUtils.removeAccents(TextUtils.killNonLetters(s2.toUpperCase())));
            final boolean same = cleaned1.equals(cleaned2);
            if (same) return false;
            if (!allowPrefix) return !same;
            return !cleaned1.startsWith(cleaned2) && !cleaned2.startsWith(cleaned1);
        }

        /**
         * Set means the input was blank and the result is not.
         */
        private boolean isSet(String s1, String s2) {
            s1 = StringUtil.trimToNull(s1);
            s2 = StringUtil.trimToNull(s2);
            return s1 == null && s2 != null;
        }

        /**
         * Removed means the input had a value and the result is blank.
         */
        private boolean isRemoved(String s1, String s2) {
            s1 = StringUtil.trimToNull(s1);
            s2 = StringUtil.trimToNull(s2);
            return s1 != null && s2 == null;
        }

        /**
         * Sets the address id and marks the address as identified when the id is not null.
         */
        public void setAddressId(String id) {
            if (id == null) {
                this.isIdentified = false;
            } else {
                this.isIdentified = true;
            }
            ai.getAddress().setAddressId(id);
        }

        /**
         * For each street attribute group in AddressAttribute.STREETS, counts how many of its keys
         * were found (non-negative).
         */
        private int[] createStreetResume(int[] attributes) {
            int[] res = new int[AddressAttribute.STREETS.length];
            for (int i = 0; i < AddressAttribute.STREETS.length; i++) {
                int cnt = 0;
                for (int j = 0; j < AddressAttribute.STREETS[i].length; j++) {
                    if (attributes[AddressAttribute.STREETS[i][j]] >= 0) cnt++;
                }
                res[i] = cnt;
            }
            return res;
        }

        /**
         * Only the first value is trimmed, so the second must match it exactly.
         */
        private boolean isSameNumber(String s1, String s2) {
            s1 = StringUtil.trimToNull(s1);
            return s1 == null || s2 == null ? false : s1.equals(s2);
        }

        /**
         * Counts the listed attribute indices whose key is non-negative.
         */
        private int countValidItems(int[] validations, int[] indices) {
            int sum = 0;
            for (int i = 0; i < indices.length; i++) {
                if (validations[indices[i]] >= 0) sum++;
            }
            return sum;
        }

        public String[] getOrigValues() {
            return origValues;
        }

        public int[] getValidations() {
            return validations;
        }

        public SimpleAddressPack getAddress() {
            return ai;
        }
    }

    /**
     * Returns the limit set at construction, which a child may have set differently from its
     * parent.
     */
    @Override
    public int getNumberOfApproxMatchesAllowed() {
        return numberOfApproxMatchesAllowed;
    }

    /**
     * Reports the cleaning option that doBasicCleaning applies to every proposal pack.
     */
    @Override
    public boolean isCleanAccidentialCzechLetters() {
        return cleanAccidentialCzechLetters;
    }
}
