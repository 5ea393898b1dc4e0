/*
 * Repairs and completes one address held as an int array of attribute ids, in which a non-negative
 * entry is a resolved id and negative entries are markers such as VALUE_NOT_DEFINED, VALUE_INVALID
 * or VALUE_SURPLUS. The entry point davidoff runs a fixed sequence of steps over the ZIP, OBEC,
 * COBCE, STREET, number, district and post-office slots and over the L2/L3 slots that pair or
 * triple them. Each step queries lookup tables from the IndexLookupSet and fills or invalidates
 * slots in place. After each slot change the code calls the verifier's
 * recalculateDependentAttributes so that later steps read up-to-date combined slots. Several
 * guesses are first tried on a copied array and written back only when a check such as ZIP
 * resemblance passes.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.etalon.IIndexLookup;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.tasks.addresses.model.SimpleAddressPack;

import java.io.File;

/**
 * Holds the verifier and the two optional replacers, fixed at construction, plus the swappable
 * index set; one instance mutates whatever attribute array it is given, so callers should not
 * share that array across threads.
 */
public class DavesAlgorithm {

    /**
     * Resemblance score at or above which two ZIP strings count as matching outright, both in
     * acceptsZipDifference and in the ZIP tests of canGuessLocalityInfoFromStreet.
     */
    public static final int ZIP_RESEMBLANCE_TRESHOLD = 2;

    /**
     * Lowest resemblance score that still earns a distance check in acceptsZipDifference; at 1,
     * only a score of 0 is rejected outright, and repairSatelliteWillages likewise stops only on a
     * score of 0.
     */
    public static final int ZIP_RESEMBLANCE_TRESHOLD_HARD = 1;

    public static final int ZIP_DIFFERENCE_TRESHOLD = 0;

    /**
     * Stateless, so one shared instance serves every call; isOtherComponent uses it for its second
     * lookup attempt.
     */
    private static final IComponentTransformer SIMPLE_PREFIX_TRANSFORMER = new SimplePrefixTransformer();

    /**
     * Source of component ids and strings (verifyComponent, getComponentStringValue) and of
     * recalculateDependentAttributes, which every step calls after changing a slot.
     */
    private final UirAdrAddressComponentVerifier verifier;

    /**
     * Null until setIndices runs, so davidoff and hasStreets throw NullPointerException if called
     * before it.
     */
    private IndexLookupSet indices;

    /**
     * Either replacer is null when its file argument was null; every use below checks for null
     * before calling replace.
     */
    private final AttributeTupleReplacer ctxRepStreet;
    private final AttributeTupleReplacer ctxRepCityDistrict;

    public DavesAlgorithm(UirAdrAddressComponentVerifier verifier, File streetContextReplacements,
            File cityDistrictContextReplacements) {
        this.verifier = verifier;
        // The street replacer gets ZIP, OBEC and STREET as its source index list and STREET alone
        // as its target list.
        this.ctxRepStreet = createReplacements(streetContextReplacements, new int[] { AddressAttribute.ATTR_IDX_ZIP, AddressAttribute.ATTR_IDX_OBEC, AddressAttribute.ATTR_IDX_STREET }, new int[] { AddressAttribute.ATTR_IDX_STREET });
        // The city-district replacer gets the same three slots, ZIP, OBEC and COBCE, as both its
        // source and target lists.
        this.ctxRepCityDistrict = createReplacements(cityDistrictContextReplacements, new int[] { AddressAttribute.ATTR_IDX_ZIP, AddressAttribute.ATTR_IDX_OBEC, AddressAttribute.ATTR_IDX_COBCE },
                new int[] { AddressAttribute.ATTR_IDX_ZIP, AddressAttribute.ATTR_IDX_OBEC, AddressAttribute.ATTR_IDX_COBCE });

    }

    /**
     * Returns null instead of a replacer when no file is given, which keeps both replacements
     * optional for the caller.
     */
    private AttributeTupleReplacer createReplacements(File repFile, int[] srcAttr, int[] targetAttr) {
        if (repFile == null) {
            return null;
        }
        return new AttributeTupleReplacer(repFile, srcAttr, targetAttr, this.verifier);
    }

    /**
     * Must be called before davidoff; it can be called again to switch lookup tables between
     * addresses.
     */
    public void setIndices(IndexLookupSet indices) {
        this.indices = indices;
    }

    /**
     * Passes the array straight to the index set; the TriState answer can be TRUE, FALSE or MAYBE,
     * and the code below treats MAYBE as possibly having streets.
     */
    public TriState hasStreets(int[] attributes) {
        return this.indices.getStreetsExist(attributes);
    }

    /**
     * Mutates attributes in place and returns false only when one of the two special-case
     * detectors fires, leaving the rest of the repair undone. It returns true in every other case,
     * including an early exit when a village repair declines because the post office can be read
     * from the locality text. The order of steps matters: ZIP is repaired or guessed before city,
     * city before locality part, and the street is removed only after missing numbers and district
     * are guessed.
     */
    public boolean davidoff(int[] attributes, SimpleAddressPack ai) {

        // Applies city-district replacements only when the ZIP-OBEC-COBCE triple has not resolved,
        // so an already consistent triple is never overwritten.
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE] < 0) {
            applyContextReplacements(this.ctxRepCityDistrict, attributes);
        }

        // specialni pripady
        // Pokud ulice zadana chybne, ale v obci nebo casti obce je
        if (canGuessStreetFromLocalityOrPart(attributes, ai)) {
            return false;
        }
        // Pokud je v ulici obec nebo cast obce
        if (canGuessLocalityInfoFromStreet(attributes, ai)) {
            return false;
        }

        // 0. Opravit satelitni obec
        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE] < 0) {
            if (!repairSatelliteWillages(attributes, ai)) {
                return true;
            }
        }
        // 0b. Opravit city
        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE] < 0) {
            if (!repairCentralWillages(attributes, ai)) {
                return true;
            }
        }
        // replaces
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET] < 0 && attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] >= 0 && attributes[AddressAttribute.ATTR_IDX_STREET] >= 0 && this.ctxRepStreet != null) {
            this.ctxRepStreet.replace(attributes);
        }
        // opravit spatne PSC (na vetsine by to melo jen vyzarvat)
        if (attributes[AddressAttribute.ATTR_IDX_ZIP] >= 0) {
            repairPostalCode(attributes);
        }
        // 1. Pokud neni PSC, dopln PSC
        if (attributes[AddressAttribute.ATTR_IDX_ZIP] < 0) {
            guessPostalCode(attributes, ai);
        }
        // Runs unconditionally; guessPostOffice itself does nothing without a ZIP id.
        guessPostOffice(attributes);

        // 2. Dopln city
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] < 0) {
            guessCity(attributes);
        }
        // 3. Oprav a dopln cast obce
        // pokus opravit cobce chybnou
        if (attributes[AddressAttribute.ATTR_IDX_COBCE] >= 0) {
            if (repairLocalityPart(attributes, ai)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_COBCE, attributes);
            }
        }
        // pridelej cobci, kdy ji nemame
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE] < 0) {
            if (guessLocalityPart(attributes)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_COBCE, attributes);
            }
        }
        // 4. Pokud mame coby a nemame ulici, kde je, tak dame
        if (this.indices.getStreetsExist(attributes) != TriState.FALSE && attributes[AddressAttribute.ATTR_IDX_STREET] < 0) {
            guessStreetUsingZip(attributes);
        }
        // 5. dopln chybejici cisla
        guessMisingNumbers(attributes);
        // Doplnit okres
        if (attributes[AddressAttribute.ATTR_IDX_OKRES] < 0) {
            if (guessDistrict(attributes)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OKRES, attributes);
            }
        }
        // 6. pokud nemame ulice, ulici vyhodim
        if (this.indices.getStreetsExist(attributes) == TriState.FALSE) {
            removerStreet(attributes, ai);
        }
        // 7. vyhodim prebytecne cislo
        removeSurplusSN(attributes);

        // 8. Oprav ulici
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_STREET] >= 0) {
            repairStreet(attributes);
        }
        return true;
    }

    /**
     * Null-safe wrapper that returns false when no replacement file was loaded, otherwise whatever
     * the replacer reports.
     */
    private boolean applyContextReplacements(AttributeTupleReplacer replacements, int[] attributes) {

        if (replacements == null) {
            return false;
        }
        return replacements.replace(attributes);
    }

    /**
     * Only acts when both LRN and SN hold ids; a lone number is never marked surplus here.
     */
    private void removeSurplusSN(int[] attributes) {
        if (attributes[AddressAttribute.ATTR_IDX_LRN] < 0 || attributes[AddressAttribute.ATTR_IDX_SN] < 0) {
            return;
        }
        // SN is marked surplus when there is no street, the STREET-SN pair fails, or a known ZIP
        // or OBEC fails to form its triple with STREET and SN; for example, ZIP = 12, STREET = 40,
        // SN = 7 with the ZIP-STREET-SN triple at -1 marks SN surplus.
        if (attributes[AddressAttribute.ATTR_IDX_STREET] < 0 || attributes[AddressAttribute.ATTR_IDX_L2_STREET_SN] < 0
                || (attributes[AddressAttribute.ATTR_IDX_ZIP] >= 0 && attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN] < 0)
                || (attributes[AddressAttribute.ATTR_IDX_OBEC] >= 0 && attributes[AddressAttribute.ATTR_IDX_L3_OBEC_STREET_SN] < 0)) {
            attributes[AddressAttribute.ATTR_IDX_SN] = AddressAttribute.VALUE_SURPLUS;
            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_SN, attributes);
        }
    }

    /**
     * Otestuj, zda v casti obce nebo v obci je ulice. Tedy pokud obec a cast obce je NULL ale podle casti obce nebo obce je
     * ulice, pak zhavaruj.
     */
    private boolean canGuessStreetFromLocalityOrPart(int[] attributes, SimpleAddressPack ai) {
        // Declared final without an initializer; each is assigned at most once, inside its own
        // branch.
        final int streetAsCobce;
        final int streetAsObec;

        // specialni pripady
        // Pokud ulice zadana chybne, ale v obci nebo casti obce je
        if (attributes[AddressAttribute.ATTR_IDX_STREET] < 0) {
            // Nothing to reinterpret when both OBEC and COBCE were never given.
            if (attributes[AddressAttribute.ATTR_IDX_COBCE] == AddressAttribute.VALUE_NOT_DEFINED && attributes[AddressAttribute.ATTR_IDX_OBEC] == AddressAttribute.VALUE_NOT_DEFINED) {
                return false;
            }
            // A resolved OBEC-COBCE pair means the locality text is consistent, so it is not read
            // as a street.
            if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE] >= 0) {
                return false;
            }

            // ulice je mozna spatne napsana
            if (attributes[AddressAttribute.ATTR_IDX_COBCE] >= 0 && attributes[AddressAttribute.ATTR_IDX_L2_ZIP_COBCE] < 0) {
                streetAsCobce = this.verifier.verifyComponent(AddressAttribute.ATTR_IDX_STREET, ai.getParsedAddress()
                        .getLocalityPart());
                if (streetAsCobce >= 0) {
                    // Works on a copy so that the trial swap of STREET and COBCE never reaches the
                    // caller's array.
                    int[] candidate = new int[attributes.length];
                    System.arraycopy(attributes, 0, candidate, 0, attributes.length);

                    candidate[AddressAttribute.ATTR_IDX_STREET] = streetAsCobce;
                    candidate[AddressAttribute.ATTR_IDX_COBCE] = AddressAttribute.VALUE_INVALID;

                    this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_STREET, candidate);
                    // The reinterpretation is accepted if the new street pairs with OBEC or with
                    // ZIP after recalculation.
                    if (candidate[AddressAttribute.ATTR_IDX_L2_OBEC_STREET] >= 0 || candidate[AddressAttribute.ATTR_IDX_L2_ZIP_STREET] >= 0) {
                        return true;
                    }
                    // A final chance: the post-office/street/city index yields a single determined
                    // value for the candidate.
                    if (this.indices.PO_S_C.getDeterminedValueFromVector(candidate, 0) >= 0) {
                        return true;
                    }
                }
            }
            // Same test with the locality text tried as a street, for an OBEC that resolved but
            // does not pair with ZIP.
            if (attributes[AddressAttribute.ATTR_IDX_OBEC] >= 0 && attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] < 0) {
                streetAsObec = this.verifier.verifyComponent(AddressAttribute.ATTR_IDX_STREET, ai.getParsedAddress()
                        .getLocality());
                if (streetAsObec >= 0) {
                    int[] candidate = new int[attributes.length];
                    System.arraycopy(attributes, 0, candidate, 0, attributes.length);

                    candidate[AddressAttribute.ATTR_IDX_STREET] = streetAsObec;
                    candidate[AddressAttribute.ATTR_IDX_OBEC] = AddressAttribute.VALUE_INVALID;

                    this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_STREET, candidate);
                    // Here acceptance needs the street to pair with ZIP or with COBCE, since OBEC
                    // itself has just been invalidated on the copy.
                    if (candidate[AddressAttribute.ATTR_IDX_L2_ZIP_STREET] >= 0 || candidate[AddressAttribute.ATTR_IDX_L2_COBCE_STREET] >= 0) {
                        return true;
                    }
                    if (this.indices.PO_S_C.getDeterminedValueFromVector(candidate, 0) >= 0) {
                        return true;
                    }
                }
            }
            return false;
        }

        return false;
    }

    /**
     * Returns true when COBCE was changed or deliberately cleared, so the caller recalculates
     * dependents; the first branch clears COBCE before trying ZCS_ZCM.
     */
    private boolean repairLocalityPart(int[] attributes, SimpleAddressPack ai) {
        // A street that pairs with ZIP but not with COBCE makes COBCE the suspect value, so it is
        // invalidated and re-derived from the ZIP-city-street index.
        if (attributes[AddressAttribute.ATTR_IDX_L2_COBCE_STREET] < 0 && attributes[AddressAttribute.ATTR_IDX_L2_ZIP_STREET] >= 0) {
            attributes[AddressAttribute.ATTR_IDX_COBCE] = AddressAttribute.VALUE_INVALID;
            if (this.indices.ZCS_ZCM.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_COBCE, attributes);
            }
            return true;
        }
        // Next tries derive COBCE from ZIP-street-SN, then from ZIP-street-LRN, each applied
        // without a skip count and stopping at the first success.
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN] >= 0) {
            if (this.indices.ZCS_ZSSN_ZCM.applyIndexToVector(attributes, false, 0)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, attributes);
                return true;
            }
        }
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_LRN] >= 0) {
            if (this.indices.ZCS_ZLR_LT_ZCM.applyIndexToVector(attributes, false, 0)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, attributes);
                return true;
            }
        }
        // When the ZIP-COBCE-LRN triple is explicitly invalid but ZIP-street-LRN holds, an
        // LRN-aware lookup is tried, and true is returned whether or not it succeeds.
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_COBCE_LRN] == AddressAttribute.VALUE_INVALID && attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_LRN] >= 0) {
            if (this.verifier.applyLRNIndexToVector(this.indices.ZCS_ZLR_LT_ZCM, attributes, null)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, attributes);
                return true;
            }
            return true;
        }
        // ulice nad NULL
        if (attributes[AddressAttribute.ATTR_IDX_STREET] < 0 && ai.getParsedAddress().getLocalityPart() == null) {
            if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE] >= 0 && attributes[AddressAttribute.ATTR_IDX_LRN] >= 0) {
                if (this.indices.ZCM_LRN_LT_ADDR.getDeterminedValueFromVector(attributes, 0) == AddressAttribute.VALUE_INVALID) {
                    attributes[AddressAttribute.ATTR_IDX_COBCE] = AddressAttribute.VALUE_NOT_DEFINED;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pokud mame ulici ale ne cp pakneco s tim udelej
     */
    private boolean repairStreet(int[] attributes) {
        // SN is invalidated when it pairs with ZIP but not with ZIP and street together; for
        // example, ZIP-SN = 5 and ZIP-STREET-SN = -1 marks SN invalid.
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_SN] >= 0 && attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN] < 0) {
            attributes[AddressAttribute.ATTR_IDX_SN] = AddressAttribute.VALUE_INVALID;
            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_SN, attributes);
            return true;
        }
        return false;
    }

    /**
     * Vyhod ulice kdyz mame cislo a nelze aplikovat
     */
    private void removerStreet(int[] attributes, SimpleAddressPack ai) {
        // Vyhod cislo pokud neni s cislem
        if (attributes[AddressAttribute.ATTR_IDX_SN] >= 0 && attributes[AddressAttribute.ATTR_IDX_LRN] < 0) {
            repairSn(attributes, ai);
        }
        // Vyhod ulice
        if (attributes[AddressAttribute.ATTR_IDX_STREET] >= 0) {
            attributes[AddressAttribute.ATTR_IDX_STREET] = AddressAttribute.VALUE_SURPLUS;
            ai.getAddress().setStreet(null);
            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_STREET, attributes);
        }
    }

    /**
     * Otestuj, zda v ulici je cast obce nebo obec. Tedy pokud obec a cast obce jsou NULL, ale ulice nezhavaruje, jinak
     * zhavaruj (tedy nic nevykonej).
     * 
     * @return true zhavaruj, false nic nevedlej, vykonej
     */
    private boolean canGuessLocalityInfoFromStreet(int[] attributes, SimpleAddressPack ai) {

        // specialni pripady
        // Pokud ulice zadana chybne, ale v obci nebo casti obce je
        if (attributes[AddressAttribute.ATTR_IDX_STREET] >= 0) {
            // Runs only when STREET resolved but at least one of COBCE or OBEC is missing, and the
            // street pairs with neither of them.
            if (attributes[AddressAttribute.ATTR_IDX_COBCE] < 0 || attributes[AddressAttribute.ATTR_IDX_OBEC] < 0) {
                // ulice je mozna spatne napsana

                if (attributes[AddressAttribute.ATTR_IDX_L2_COBCE_STREET] < 0 && attributes[AddressAttribute.ATTR_IDX_L2_OBEC_STREET] < 0) {
                    // With both locality slots missing there is no context to test the street text
                    // against.
                    if (attributes[AddressAttribute.ATTR_IDX_COBCE] < 0 && attributes[AddressAttribute.ATTR_IDX_OBEC] < 0) {
                        return false;
                    }
                    int cityPart = AddressAttribute.VALUE_NOT_DEFINED;
                    // The street text is first tried as a COBCE on a copy, with the street slot
                    // invalidated there.
                    if (attributes[AddressAttribute.ATTR_IDX_COBCE] < 0) {
                        cityPart = this.verifier.verifyComponent(AddressAttribute.ATTR_IDX_COBCE, ai.getParsedAddress()
                                .getStreet());
                        if (cityPart >= 0) {
                            int[] candidate = new int[attributes.length];
                            System.arraycopy(attributes, 0, candidate, 0, attributes.length);

                            candidate[AddressAttribute.ATTR_IDX_COBCE] = cityPart;
                            candidate[AddressAttribute.ATTR_IDX_STREET] = AddressAttribute.VALUE_INVALID;

                            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_COBCE, candidate);
                            // The swap is accepted if the new COBCE pairs with OBEC or with ZIP.
                            if (candidate[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE] >= 0 || candidate[AddressAttribute.ATTR_IDX_L2_ZIP_COBCE] >= 0) {
                                return true;
                            }
                            // obec z PSC
                            if (attributes[AddressAttribute.ATTR_IDX_ZIP] >= 0) {
                                // Without a pair, the ZIP named in the input is compared with the
                                // ZIP that M_D_Z determines for the candidate; the district is
                                // first filled from the ZIP on the copy when missing.
                                if (attributes[AddressAttribute.ATTR_IDX_OKRES] < 0) {
                                    this.indices.Z_D.applyIndexToVector(candidate);
                                }
                                // Skip count for the lookup: 0 when the candidate has a district,
                                // 1 when it does not.
                                int kraj = (candidate[AddressAttribute.ATTR_IDX_OKRES] >= 0) ? 0 : 1;

                                int kz2 = this.indices.M_D_Z.getDeterminedValueFromVector(candidate, kraj);
                                // Resemblance of at least ZIP_RESEMBLANCE_TRESHOLD between the
                                // input ZIP and the derived ZIP counts as proof.
                                String z1 = this.verifier.getComponentStringValue(AddressAttribute.ATTR_IDX_ZIP, attributes[AddressAttribute.ATTR_IDX_ZIP]);
                                String z2 = this.verifier.getComponentStringValue(AddressAttribute.ATTR_IDX_ZIP, kz2);

                                if (SimpleUirAdrAddressVerifier.calculateZipResemblance(z1, z2) >= ZIP_RESEMBLANCE_TRESHOLD) {
                                    return true;
                                }
                            }
                        }
                    }
                    // Second attempt reads the street text as an OBEC, still on a fresh copy of
                    // the original array.
                    if (attributes[AddressAttribute.ATTR_IDX_OBEC] < 0) {
                        cityPart = this.verifier.verifyComponent(AddressAttribute.ATTR_IDX_OBEC, ai.getParsedAddress()
                                .getStreet());
                        if (cityPart >= 0) {
                            int[] candidate = new int[attributes.length];
                            System.arraycopy(attributes, 0, candidate, 0, attributes.length);

                            candidate[AddressAttribute.ATTR_IDX_OBEC] = cityPart;
                            candidate[AddressAttribute.ATTR_IDX_STREET] = AddressAttribute.VALUE_INVALID;

                            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, candidate);
                            if (candidate[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE] >= 0 || candidate[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] >= 0) {
                                return true;
                            }

                            // Stejne PSC
                            if (attributes[AddressAttribute.ATTR_IDX_ZIP] >= 0) {
                                if (attributes[AddressAttribute.ATTR_IDX_OKRES] < 0) {
                                    this.indices.Z_D.applyIndexToVector(candidate);
                                }
                                // True when no district could be found, which selects the first of
                                // the two pattern strings passed to C_LR_D_ZIP.
                                boolean kraj = candidate[AddressAttribute.ATTR_IDX_OKRES] < 0;

                                int kz2 = this.indices.C_LR_D_ZIP.getDeterminedValueFromVector(candidate, kraj ? "!??" : "!?!");
                                String z1 = this.verifier.getComponentStringValue(AddressAttribute.ATTR_IDX_ZIP, attributes[AddressAttribute.ATTR_IDX_ZIP]);
                                String z2 = this.verifier.getComponentStringValue(AddressAttribute.ATTR_IDX_ZIP, kz2);

                                if (SimpleUirAdrAddressVerifier.calculateZipResemblance(z1, z2) >= ZIP_RESEMBLANCE_TRESHOLD) {
                                    return true;
                                }
                            }

                        }
                    }
                    return false;
                }

                return false;
            }
        }

        return false;
    }

    /**
     * Invalidates SN in both the array and the address object, keeping the two in step.
     */
    private void repairSn(int[] attributes, SimpleAddressPack ai) {
        attributes[AddressAttribute.ATTR_IDX_SN] = AddressAttribute.VALUE_INVALID;
        ai.getAddress().setStreetNumber(null);
        this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_SN, attributes);
    }

    /**
     * Returns -1 when the index cannot fill a ZIP; otherwise the score between the current and the
     * index-derived ZIP, computed on a clone so attributes stays unchanged.
     */
    private int calculateZipResemblance(int[] attributes, IIndexLookup zipIndex, int skipAttributes) {
        int[] clone = cloneAttributes(attributes);
        if (zipIndex.applyIndexToVector(clone, true, skipAttributes)) {
            String zip = this.verifier.getComponentStringValue(AddressAttribute.ATTR_IDX_ZIP, attributes[AddressAttribute.ATTR_IDX_ZIP]);
            String tmpZip = this.verifier.getComponentStringValue(AddressAttribute.ATTR_IDX_ZIP, clone[AddressAttribute.ATTR_IDX_ZIP]);
            return SimpleUirAdrAddressVerifier.calculateZipResemblance(zip, tmpZip);
        }
        return -1;
    }

    /**
     * Returns false only when a not-defined post office can be read from the locality or
     * locality-part text; every other path returns true, whether or not anything was changed.
     */
    private boolean repairCentralWillages(int[] attributes, SimpleAddressPack ai) {
        // Works only when COBCE was never given and ZIP pairs with OBEC, and, next, only when
        // there is no street.
        if (attributes[AddressAttribute.ATTR_IDX_COBCE] != AddressAttribute.VALUE_NOT_DEFINED || attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] < 0) {
            return true;
        }
        // Pokud je ulice, neopravuj
        if (attributes[AddressAttribute.ATTR_IDX_STREET] >= 0) {
            return true;
        }
        // Pokud ja mam v adrese posta a ta by byla spravna, tak to neopravuj
        if (attributes[AddressAttribute.ATTR_IDX_POST_OFFICE] == AddressAttribute.VALUE_NOT_DEFINED) {
            final int obecPosta = this.verifier.verifyComponent(AddressAttribute.ATTR_IDX_POST_OFFICE, ai.getAddress().getLocality());
            if (obecPosta >= 0) {
                return false;
            }
        }
        if (attributes[AddressAttribute.ATTR_IDX_POST_OFFICE] == AddressAttribute.VALUE_NOT_DEFINED) {
            final int cobcePosta = this.verifier.verifyComponent(AddressAttribute.ATTR_IDX_POST_OFFICE,
                    ai.getAddress().getLocalityPart());
            if (cobcePosta >= 0) {
                return false;
            }
        }
        // Zkousim opravit obec
        final int oCobce = this.verifier.verifyComponent(AddressAttribute.ATTR_IDX_COBCE, ai.getAddress().getLocality());
        if (oCobce < 0) {
            return true;
        }
        final int obecOCobce = this.verifier.verifyCompositeAttribute(AddressAttribute.ATTR_IDX_L2_OBEC_COBCE, AddressAttribute.ATTR_IDX_COBCE,
                oCobce, AddressAttribute.ATTR_IDX_OBEC, attributes[AddressAttribute.ATTR_IDX_OBEC]);
        if (obecOCobce < 0) {
            return true;
        }
        final int zipObecCobce = this.verifier.verifyCompositeAttribute(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, AddressAttribute.ATTR_IDX_L2_ZIP_OBEC,
                attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC], AddressAttribute.ATTR_IDX_COBCE, oCobce);
        if (zipObecCobce < 0) {
            return true;
        }

        // The new triple is tried on a copy first; it is written back only when streets are then
        // known not to exist, so an address that may have streets keeps its original shape.
        final int[] candidate = new int[attributes.length];
        System.arraycopy(attributes, 0, candidate, 0, candidate.length);
        candidate[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE] = zipObecCobce;
        this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, candidate);

        if (this.indices.getStreetsExist(candidate) != TriState.FALSE) {
            return true;
        }

        attributes[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE] = zipObecCobce;
        this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, attributes);
        return true;
    }

    /**
     * Mirror of repairCentralWillages for a locality part that holds the OBEC: the locality-part
     * text is read as an OBEC and paired with the known ZIP and COBCE.
     */
    private boolean repairSatelliteWillages(int[] attributes, SimpleAddressPack ai) {

        // Needs both OBEC and COBCE ids and a ZIP id before anything else is checked.
        if (attributes[AddressAttribute.ATTR_IDX_COBCE] < 0 || attributes[AddressAttribute.ATTR_IDX_OBEC] < 0) {
            return true;
        }
        if (attributes[AddressAttribute.ATTR_IDX_ZIP] < 0) {
            return true;
        }
        // Pokud PSC neodpovida, neopravuj
        final int zr = calculateZipResemblance(attributes, this.indices.C_LR_D_ZIP, 2);
        if (zr >= 0 && zr < ZIP_RESEMBLANCE_TRESHOLD_HARD) {
            return true;
        }

        // Pokud je ulice, neopravuj
        if (attributes[AddressAttribute.ATTR_IDX_STREET] >= 0) {
            return true;
        }

        // Pokud ja mam v adrese posta a ta by byla spravna, tak to neopravuj
        if (attributes[AddressAttribute.ATTR_IDX_POST_OFFICE] == AddressAttribute.VALUE_NOT_DEFINED) {
            final int obecPosta = this.verifier.verifyComponent(AddressAttribute.ATTR_IDX_POST_OFFICE, ai.getAddress().getLocality());
            if (obecPosta >= 0) {
                return false;
            }
        }
        if (attributes[AddressAttribute.ATTR_IDX_POST_OFFICE] == AddressAttribute.VALUE_NOT_DEFINED) {
            final int cobcePosta = this.verifier.verifyComponent(AddressAttribute.ATTR_IDX_POST_OFFICE,
                    ai.getAddress().getLocalityPart());
            if (cobcePosta >= 0) {
                return false;
            }
        }

        // Zkousim opravit cast obce
        final int cobceObec = this.verifier.verifyComponent(AddressAttribute.ATTR_IDX_OBEC, ai.getAddress().getLocalityPart());
        if (cobceObec < 0) {
            return true;
        }
        final int zipObec = this.verifier.verifyCompositeAttribute(AddressAttribute.ATTR_IDX_L2_ZIP_OBEC, AddressAttribute.ATTR_IDX_OBEC,
                cobceObec, AddressAttribute.ATTR_IDX_ZIP, attributes[AddressAttribute.ATTR_IDX_ZIP]);
        if (zipObec < 0) {
            return true;
        }
        final int zipObecCobce = this.verifier.verifyCompositeAttribute(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, AddressAttribute.ATTR_IDX_L2_ZIP_OBEC,
                zipObec, AddressAttribute.ATTR_IDX_COBCE, attributes[AddressAttribute.ATTR_IDX_COBCE]);
        if (zipObecCobce < 0) {
            return true;
        }

        // As in the central case, the triple is committed only when the candidate reports that no
        // streets exist.
        final int[] candidate = new int[attributes.length];
        System.arraycopy(attributes, 0, candidate, 0, candidate.length);
        candidate[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE] = zipObecCobce;
        this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, candidate);

        if (this.indices.getStreetsExist(candidate) != TriState.FALSE) {
            return true;
        }

        attributes[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE] = zipObecCobce;
        this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, attributes);
        return true;

    }

    /**
     * Tries the most specific district sources first: the OBEC-COBCE pair, then the OBEC-MCAST
     * pair, before single components and finally the ZIP-OBEC pair.
     */
    private boolean guessDistrict(int[] attributes) {
        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE] >= 0) {
            if (this.indices.CM_D.applyIndexToVector(attributes)) {
                return true;
            }
        }

        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_MCAST] >= 0) {
            if (this.indices.CQ_D.applyIndexToVector(attributes)) {
                return true;
            }
        }

        // Because && binds tighter than ||, this gives up when COBCE and OBEC both hold ids but do
        // not pair, or when MCAST and OBEC both hold ids but do not pair, since a single-component
        // lookup would then pick one side of a conflict.
        if (attributes[AddressAttribute.ATTR_IDX_COBCE] >= 0 && attributes[AddressAttribute.ATTR_IDX_OBEC] >= 0
                && attributes[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE] < 0 || attributes[AddressAttribute.ATTR_IDX_MCAST] >= 0
                && attributes[AddressAttribute.ATTR_IDX_OBEC] >= 0 && attributes[AddressAttribute.ATTR_IDX_L2_OBEC_MCAST] < 0) {
            return false;
        }

        if (attributes[AddressAttribute.ATTR_IDX_COBCE] >= 0) {
            if (this.indices.M_D.applyIndexToVector(attributes)) {
                return true;
            }
        }
        if (attributes[AddressAttribute.ATTR_IDX_MCAST] >= 0) {
            if (this.indices.Q_D.applyIndexToVector(attributes)) {
                return true;
            }
        }
        if (attributes[AddressAttribute.ATTR_IDX_OBEC] >= 0) {
            if (this.indices.C_D.applyIndexToVector(attributes)) {
                return true;
            }
        }
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] >= 0) {
            if (this.indices.Z_D.applyIndexToVector(attributes)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Skip count starts at 0 when COBCE is known and 1 when it is not; for example, COBCE = -1
     * gives 1.
     */
    private boolean guessStreetUsingZip(int[] attributes) {
        int cobce = attributes[AddressAttribute.ATTR_IDX_COBCE] >= 0 ? 0 : 1;
        // The first lookup also uses LRN and SN; only the second, coarser lookup is given the
        // reset skip count.
        if (this.indices.ZC_ZLR_ZSN_M_ZCS.applyIndexToVector(attributes, true, cobce)) {
            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET, attributes);
            return true;
        }

        // With streets only possibly existing, the skip count is forced back to 0, so the coarser
        // lookup must match every key.
        cobce = this.indices.getStreetsExist(attributes) == TriState.MAYBE ? 0 : cobce;

        if (this.indices.ZC_ZLR_M_ZCS.applyIndexToVector(attributes, true, cobce)) {
            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET, attributes);
            return true;
        }

        return false;

    }

    /**
     * Numbers are filled only when the ZIP-OBEC-STREET triple holds; the LRN step runs first, so
     * an LRN it fills is already in place when the SN lookup runs.
     */
    private void guessMisingNumbers(int[] attributes) {
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET] >= 0) {
            if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_LRN] < 0) {
                if (this.indices.ZCS_ZSSN_ZSLR.applyIndexToVector(attributes)) {
                    this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_STREET_LRN, attributes);
                }
            }
            if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN] < 0) {
                if (this.verifier.applyLRNIndexToVector(this.indices.ZCS_ZSLR_LT_ZSSN, attributes, null)) {
                    this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN, attributes);
                }
            }
        }
    }

    /**
     * Tries, in order, fixing OBEC from the COBCE-street pair, deriving COBCE from the street,
     * from ZIP and LRN without a street, from the ZIP-street pair, and last the city-district
     * replacements; the first success wins.
     */
    private boolean guessLocalityPart(int[] attributes) {

        if (fixCityByCityPart(attributes)) {
            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, attributes);
            return true;
        }
        // pokus se vypocitat CP pomoci ulice
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET] >= 0) {
            if (guessLocalityPartFromStreet(attributes)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, attributes);
                return true;
            }
        }
        // 1.5 pokud etnon ulici, pokud je zip, zkus lrn
        if (attributes[AddressAttribute.ATTR_IDX_STREET] < 0 || this.indices.getStreetsExist(attributes) != TriState.TRUE) {
            if (guessLocalityPartFromNonStreet(attributes)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, attributes);
                return true;
            }
        }

        // posledni
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_STREET] >= 0) {
            if (this.indices.ZS_ZCM.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, attributes);
                return true;
            }
        }
        // The replacer's true is returned without a recalculation here; davidoff recalculates
        // COBCE after any true result.
        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE] < 0 && this.ctxRepCityDistrict != null) {
            if (this.ctxRepCityDistrict.replace(attributes)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Oprav podle cobce cislo a obec okresy
     */
    private boolean fixCityByCityPart(int[] attributes) {
        // Needs the COBCE-street pair; the ZIP-aware index is preferred when the ZIP-COBCE-street
        // triple also holds, else the index without ZIP.
        if (attributes[AddressAttribute.ATTR_IDX_L2_COBCE_STREET] >= 0) {
            if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_COBCE_STREET] >= 0) {
                if (this.indices.ZMS_CITY.applyIndexToVector(attributes, false, 0)) {
                    return true;
                }
            }

            if (this.indices.MS_CITY.applyIndexToVector(attributes, false, 0)) {
                return true;
            }
        }

        return false;

    }

    private boolean guessLocalityPartFromNonStreet(int[] attributes) {
        // An existing COBCE id is never replaced by this route.
        if (attributes[AddressAttribute.ATTR_IDX_COBCE] >= 0) {
            return false;
        }

        // 2. Podle PSC a RL pokud je ulice NULL
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] >= 0 && attributes[AddressAttribute.ATTR_IDX_L2_ZIP_LRN] >= 0) {
            if (this.verifier.applyLRNIndexToVector(this.indices.ZLR_ZC_LT_ZCM, attributes, null)) {
                return true;
            }
            return false;
        }

        return false;

    }

    /**
     * Tries the most precise key first: ZIP-street-SN, then ZIP-LRN, then the street alone.
     */
    private boolean guessLocalityPartFromStreet(int[] attributes) {
        // obecny prepocet ze SC
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN] >= 0) {
            // 1. podle cisla
            if (this.indices.ZCS_ZSSN_ZCM.applyIndexToVector(attributes)) {
                return true;
            }
        }

        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_LRN] >= 0) {
            // 2. podle RL
            if (this.verifier.applyLRNIndexToVector(this.indices.ZCS_ZLR_LT_ZCM, attributes, null)) {
                return true;
            }
        }
        {
            // 3. podle ulice
            if (this.indices.ZCS_ZCM.applyIndexToVector(attributes)) {
                return true;
            }

        }
        return false;

    }

    /**
     * Ordered from most to least specific evidence: ZIP-street, ZIP-COBCE, ZIP-LRN with no
     * locality given, ZIP alone, MCAST, and the post office; the first index that applies wins.
     */
    private boolean guessCity(int[] attributes) {
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_STREET] >= 0) {
            // A ZIP-street match first tries to fill the full ZIP-OBEC-COBCE triple and falls back
            // to filling only the city.
            if (this.indices.ZS_ZCM.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, attributes);
                return true;
            }
            if (this.indices.ZS_CITY.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, attributes);
                return true;
            }
        }
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_COBCE] >= 0) {

            if (this.indices.ZM_CITY.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, attributes);
                return true;
            }
        }
        // The LRN route needs both OBEC and COBCE never given and a ZIP-street pair that is not
        // explicitly invalid.
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_LRN] >= 0 && attributes[AddressAttribute.ATTR_IDX_COBCE] == AddressAttribute.VALUE_NOT_DEFINED
                && attributes[AddressAttribute.ATTR_IDX_OBEC] == AddressAttribute.VALUE_NOT_DEFINED && attributes[AddressAttribute.ATTR_IDX_L2_ZIP_STREET] != AddressAttribute.VALUE_INVALID) {

            if (this.verifier.applyLRNIndexToVector(this.indices.ZLR_LT_ZCM, attributes, null)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, attributes);
                return true;
            }
        }

        // The bare ZIP-to-city lookup is also blocked when the ZIP-street pair is explicitly
        // invalid.
        if (attributes[AddressAttribute.ATTR_IDX_ZIP] >= 0 && attributes[AddressAttribute.ATTR_IDX_OBEC] < 0
                && attributes[AddressAttribute.ATTR_IDX_L2_ZIP_STREET] != AddressAttribute.VALUE_INVALID) {

            if (this.indices.ZIP_CITY.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, attributes);
                return true;
            }
        }

        if (attributes[AddressAttribute.ATTR_IDX_MCAST] >= 0) {
            if (this.indices.Q_C.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, attributes);
                return true;
            }
        }
        if (attributes[AddressAttribute.ATTR_IDX_POST_OFFICE] >= 0 && attributes[AddressAttribute.ATTR_IDX_OBEC] < 0) {
            if (attributes[AddressAttribute.ATTR_IDX_STREET] >= 0 && attributes[AddressAttribute.ATTR_IDX_COBCE] < 0) {
                if (this.indices.PO_S_C.applyIndexToVector(attributes)) {
                    this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, attributes);
                    return true;
                }
            } else {
                // Skip count equals the number of missing slots among STREET and COBCE; for
                // example, no street and no COBCE give plus = 2.
                int plus = 0;
                if (attributes[AddressAttribute.ATTR_IDX_STREET] < 0) {
                    plus++;
                }
                if (attributes[AddressAttribute.ATTR_IDX_COBCE] < 0) {
                    plus++;
                }
                if (this.indices.PO_M_S_C.applyIndexToVector(attributes, false, plus)) {
                    this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, attributes);
                    return true;
                }
            }

        }

        return false;

    }

    /**
     * Returns true and recalculates ZIP dependents on the first source that fills a ZIP; the
     * street guess runs first and its outcome does not affect the return value.
     */
    private boolean guessPostalCode(int[] attributes, SimpleAddressPack ai) {

        // Read once before the street guess and passed unchanged to both passes below.
        TriState streetsExist = this.indices.getStreetsExist(attributes);

        // 0.5 Guess street regardless of zip
        if (attributes[AddressAttribute.ATTR_IDX_STREET] < 0 && streetsExist != TriState.FALSE) {
            guessStreetRegardlessOfZip(attributes);
        }

        // 1. Podle ulice, sn nebo lrn
        if (attributes[AddressAttribute.ATTR_IDX_OKRES] >= 0) {

            if (guessPostalCodeFromOtherAttributes(attributes, true, streetsExist, ai)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
                return true;
            }
        }
        if (guessPostalCodeFromOtherAttributes(attributes, false, streetsExist, ai)) {
            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
            return true;
        }

        // 2. Z postovni adresy
        if (this.indices.PO_Z.applyIndexToVector(attributes)) {
            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
            return true;
        }
        return false;
    }

    private boolean guessPostOffice(int[] attributes) {
        if (attributes[AddressAttribute.ATTR_IDX_ZIP] >= 0) {
            // Applies ZIP_PO with a skip count of 0 and true as its second argument, then
            // recalculates post-office dependents when it fills a value.
            if (this.indices.ZIP_PO.applyIndexToVector(attributes, true, 0)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_POST_OFFICE, attributes);
                return true;
            }
        }
        return false;
    }

    /**
     * DIFF is the number of key attributes the lookups may skip: 0 when the district must match, 1
     * otherwise, and one more for the LRN-based lookups.
     */
    private boolean guessPostalCodeFromOtherAttributes(int[] attributes, boolean useDistrict, TriState streetsExist, SimpleAddressPack ai) {

        final int DIFF = useDistrict ? 0 : 1;

        // step 1
        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_STREET] >= 0 && streetsExist != TriState.FALSE
                && attributes[AddressAttribute.ATTR_IDX_SN] >= 0) {
            if (this.indices.CS_SN_D_ZIP.applyIndexToVector(attributes, true, DIFF)) {
                return true;
            }
        }
        // step 2
        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_STREET] >= 0 && streetsExist != TriState.FALSE
                && attributes[AddressAttribute.ATTR_IDX_LRN] >= 0) {

            if (this.indices.CS_LR_D_LT_ZIP.applyIndexToVector(attributes, true, DIFF + 1)) {
                return true;
            }
        }
        // step 3
        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_STREET] >= 0 && streetsExist != TriState.FALSE) {
            if (this.indices.CS_D_ZIP.applyIndexToVector(attributes, true, DIFF)) {
                return true;
            }
        }
        // street is not at locality, copy zip as other
        if (attributes[AddressAttribute.ATTR_IDX_OBEC] >= 0 && attributes[AddressAttribute.ATTR_IDX_STREET] < 0
                && streetsExist == TriState.FALSE) {
            if (attributes[AddressAttribute.ATTR_IDX_LRN] >= 0) {
                if (guessPostalCodeFromLocality(attributes, useDistrict, ai)) {
                    return true;
                }
            }
        }

        if (getPostalCodeFromLocalityPart(attributes)) {
            return true;
        }

        // step 1b pokus vypocitat z obce
        if (attributes[AddressAttribute.ATTR_IDX_OBEC] >= 0 && checkAttributeRelation(attributes, AddressAttribute.ATTR_IDX_OBEC)) {
            if (this.indices.C_LR_D_ZIP.applyIndexToVector(attributes, true, DIFF + 1)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Tries C_LR_D_ZIP with DIFF and then DIFF + 1 skipped keys; with a district any hit is
     * accepted, otherwise the hit must resemble the parsed postal code or be restored.
     */
    private boolean guessPostalCodeFromLocality(int[] attributes, boolean useDistrict, SimpleAddressPack ai) {

        final int DIFF = useDistrict ? 0 : 1;

        // zkus porovnat zip a dist
        int origZip = attributes[AddressAttribute.ATTR_IDX_ZIP];
        if (this.indices.C_LR_D_ZIP.applyIndexToVector(attributes, true, DIFF)) {
            if (useDistrict) {
                return true;
            }

            // Compares against the raw parsed postal-code string, not the ZIP slot, with
            // acceptWhenMissing true so an unscored comparison passes.
            if (acceptsZipDifference(ai.getParsedAddress().getPostalCode(), attributes[AddressAttribute.ATTR_IDX_ZIP], true)) {
                return true;
            } else {
                attributes[AddressAttribute.ATTR_IDX_ZIP] = origZip;
            }
        }
        // pripadne bez diff1
        if (this.indices.C_LR_D_ZIP.applyIndexToVector(attributes, true, DIFF + 1)) {
            if (useDistrict) {
                return true;
            }
            if (acceptsZipDifference(ai.getParsedAddress().getPostalCode(), attributes[AddressAttribute.ATTR_IDX_ZIP], true)) {
                return true;
            } else {
                attributes[AddressAttribute.ATTR_IDX_ZIP] = origZip;
            }
        }

        return false;

    }

    /**
     * Returns false when any L2 composite that has attr as its left or right part is
     * VALUE_INVALID; for example, an invalid ZIP-OBEC pair makes
     * checkAttributeRelation(attributes, ATTR_IDX_OBEC) false.
     */
    private boolean checkAttributeRelation(int[] attributes, int attr) {
        int[] data = AddressAttribute.L2_ATTRIBUTES;
        for (int i = 0; i < data.length; i++) {
            AddressAttribute attribute = AddressAttribute.ATTRIBUTES[data[i]];

            if (attribute.leftAttributeIndex == attr || attribute.rightAttributeIndex == attr) {
                if (attributes[attribute.attributeIndex] == AddressAttribute.VALUE_INVALID) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Derives a street from LRN and SN; the OBEC-COBCE-based index is tried first and the
     * OBEC-only one only if STREET is still unresolved.
     */
    private void guessStreetRegardlessOfZip(int[] attributes) {
        // 1. Lrn county
        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE] >= 0) {
            if (attributes[AddressAttribute.ATTR_IDX_SN] >= 0 && attributes[AddressAttribute.ATTR_IDX_LRN] >= 0) {
                if (this.verifier.applyLRNIndexToVector(this.indices.CM_LR_SN_LT_STREET, attributes, null)) {
                    this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_STREET, attributes);
                }
            }
        }
        // 2. Simple county - slovnik obci?
        if (attributes[AddressAttribute.ATTR_IDX_STREET] < 0 && attributes[AddressAttribute.ATTR_IDX_OBEC] >= 0) {
            if (attributes[AddressAttribute.ATTR_IDX_SN] >= 0 && attributes[AddressAttribute.ATTR_IDX_LRN] >= 0) {
                if (this.verifier.applyLRNIndexToVector(this.indices.C_LR_SN_LT_STREET, attributes, null)) {
                    this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_STREET, attributes);
                }
            }
        }
    }

    /**
     * Opravi chybne PSC
     */
    private void repairPostalCode(int[] attributes) {

        // Oprav cobce ze psc
        if (attributes[AddressAttribute.ATTR_IDX_OBEC] >= 0 && attributes[AddressAttribute.ATTR_IDX_STREET] >= 0) {
            repairCityPostalCode(attributes);
        }

        // vyhod psc kdyz obec nedava dohromady
        if (attributes[AddressAttribute.ATTR_IDX_OBEC] >= 0 && (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] < 0 || attributes[AddressAttribute.ATTR_IDX_L2_ZIP_COBCE] < 0)
                && attributes[AddressAttribute.ATTR_IDX_STREET] < 0
                && this.indices.getStreetsExist(attributes) == TriState.FALSE) {
            if (repairPostalCodeFromLocality(attributes)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
            }
        }

        // dohledej PSC log RL, pokud CP maji PSC jinak
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] >= 0 && attributes[AddressAttribute.ATTR_IDX_L2_ZIP_LRN] >= 0) {
            if (attributes[AddressAttribute.ATTR_IDX_COBCE] < 0) {
                int[] candidate = cloneAttributes(attributes);
                if (!this.verifier.applyLRNIndexToVector(this.indices.ZLR_ZC_LT_ZCM, candidate, null)) {
                    // Skip count is 0 with a district and 1 without; zip2 keeps the copy's ZIP so
                    // ensureZipResemblance can restore it.
                    int cobce2 = candidate[AddressAttribute.ATTR_IDX_OKRES] >= 0 ? 0 : 1;
                    int zip2 = candidate[AddressAttribute.ATTR_IDX_ZIP];
                    if (this.indices.C_LR_D_ZIP.applyIndexToVector(candidate, false, cobce2)) {
                        if (ensureZipResemblance(candidate, zip2)) {
                            attributes[AddressAttribute.ATTR_IDX_ZIP] = candidate[AddressAttribute.ATTR_IDX_ZIP];
                            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
                        }
                    }
                }
            }
        }

        // rl
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] >= 0) {
            // Uses the LRN-aware lookup with a fixed pattern string when the OBEC-street pair and
            // LRN are both known.
            if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_LRN] <= 0) {
                if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_STREET] >= 0 && attributes[AddressAttribute.ATTR_IDX_LRN] >= 0) {
                    if (this.verifier.applyLRNIndexToVector(this.indices.CS_LR_D_LT_ZIP, attributes, true, "!!?!", null)) {
                        this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
                    }
                }
            }
        }

        // PSC v jine cobce
        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE] >= 0 && attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] < 0
                && attributes[AddressAttribute.ATTR_IDX_STREET] < 0) {
            // Z_D writes the district into attributes itself, so a district filled here stays even
            // when the ZIP is kept.
            if (attributes[AddressAttribute.ATTR_IDX_OKRES] < 0) {
                this.indices.Z_D.applyIndexToVector(attributes, false, 0);
            }
            int okres = attributes[AddressAttribute.ATTR_IDX_OKRES];
            // The ZIP is invalidated when CM_D applies and leaves the district equal to the one
            // derived from the ZIP.
            if (okres >= 0 && this.indices.CM_D.applyIndexToVector(attributes)) {
                if (okres == attributes[AddressAttribute.ATTR_IDX_OKRES]) {
                    attributes[AddressAttribute.ATTR_IDX_ZIP] = AddressAttribute.VALUE_INVALID;
                    this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
                }
            }
        }

        // nema PO a nelze presne urcit
        if (attributes[AddressAttribute.ATTR_IDX_POST_OFFICE] < 0 && attributes[AddressAttribute.ATTR_IDX_ZIP] >= 0) {
            repairPostalCodeFromLocalityInfo(attributes);
        }
        // pokud mam CP ale nemam ulici
        if (attributes[AddressAttribute.ATTR_IDX_COBCE] >= 0 && attributes[AddressAttribute.ATTR_IDX_L2_ZIP_LRN] >= 0
                && attributes[AddressAttribute.ATTR_IDX_STREET] < 0) {

            if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_COBCE] < 0) {
                final boolean guessed = getLocalityInfoFromZipLrn(attributes);
                if (!guessed) {
                    getPostalCodeFromLocalityPart(attributes);
                }
            }
            // rl
            if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_COBCE_LRN] < 0) {
                repairLocalityPartLrnPostalCode(attributes);
            }
        }
    }

    /**
     * Vyhled obec z PSC a na zaklade nich spravne PSC
     */
    private boolean repairPostalCodeFromLocalityInfo(int[] attributes) {
        // Runs only when the ZIP pairs with neither OBEC nor COBCE.
        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] >= 0 || attributes[AddressAttribute.ATTR_IDX_L2_ZIP_COBCE] >= 0) {
            return false;
        }

        int origZip = attributes[AddressAttribute.ATTR_IDX_ZIP];

        // ZIP_PO writes the post office into attributes directly, so it is set before the
        // candidate copy is made.
        if (!this.indices.ZIP_PO.applyIndexToVector(attributes, true, 0)) {
            return false;
        }
        String po = this.verifier.getComponentStringValue(AddressAttribute.ATTR_IDX_POST_OFFICE, attributes[AddressAttribute.ATTR_IDX_POST_OFFICE]);
        // Slot 0 receives the matched attribute index and slot 1 its id; the -1 and not-defined
        // values are read only on success.
        int[] resultAry = new int[] { -1, AddressAttribute.VALUE_NOT_DEFINED };
        int[] candidate = cloneAttributes(attributes);
        boolean ok = isOtherComponent(candidate, po, new int[] { AddressAttribute.ATTR_IDX_OBEC }, SIMPLE_PREFIX_TRANSFORMER,
                resultAry);
        // On the copy, the post-office name becomes the OBEC, an address is looked up, and its ZIP
        // is taken if it resembles the original.
        if (ok) {
            candidate[resultAry[0]] = resultAry[1];
            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, candidate);

            if (this.verifier.applyLRNIndexToVector(this.indices.CL_CM_LT_ADDR, candidate, false, null, null)) {
                if (this.indices.ADDR_ZIP.applyIndexToVector(candidate)) {
                    if (ensureZipResemblance(candidate, origZip)) {
                        this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, candidate);
                        // Commits OBEC and ZIP only when there is no COBCE or the new
                        // ZIP-OBEC-COBCE triple holds; the rest of the copy is discarded.
                        if (candidate[AddressAttribute.ATTR_IDX_COBCE] < 0 || candidate[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE] >= 0) {
                            attributes[AddressAttribute.ATTR_IDX_OBEC] = candidate[AddressAttribute.ATTR_IDX_OBEC];
                            attributes[AddressAttribute.ATTR_IDX_ZIP] = candidate[AddressAttribute.ATTR_IDX_ZIP];
                            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_OBEC, attributes);
                            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shallow copy of the whole array; every trial edit in this class goes through such copies.
     */
    private int[] cloneAttributes(int[] attributes) {
        int[] clone = new int[attributes.length];
        System.arraycopy(attributes, 0, clone, 0, attributes.length);
        return clone;
    }

    private boolean repairPostalCodeFromLocality(int[] attributes) {
        // beru psc z lrn a obec podivame se, zda PSC lze vypocitat

        int origZip = attributes[AddressAttribute.ATTR_IDX_ZIP];
        // ZIP is cleared so the lookup can fill it; the original is kept for the resemblance test
        // and restored if no attempt is accepted.
        attributes[AddressAttribute.ATTR_IDX_ZIP] = AddressAttribute.VALUE_INVALID;
        // Skip count is 0 with a district and 1 without; the second attempt skips one more key.
        int cobce = attributes[AddressAttribute.ATTR_IDX_OKRES] >= 0 ? 0 : 1;

        if (this.indices.C_LR_D_ZIP.applyIndexToVector(attributes, false, cobce)) {
            if (acceptsZipDifference(origZip, attributes[AddressAttribute.ATTR_IDX_ZIP], false)) {
                return true;
            }
        }

        if (this.indices.C_LR_D_ZIP.applyIndexToVector(attributes, false, cobce + 1)) {
            if (acceptsZipDifference(origZip, attributes[AddressAttribute.ATTR_IDX_ZIP], false)) {
                return true;
            }
        }
        attributes[AddressAttribute.ATTR_IDX_ZIP] = origZip;
        if (getPostalCodeFromLocalityPart(attributes)) {
            return true;
        }
        return false;
    }

    /**
     * Applies the ZIP-LRN index on a copy and copies the whole result back only when an already
     * known COBCE or OBEC was left unchanged.
     */
    private boolean getLocalityInfoFromZipLrn(int[] attributes) {
        int cpegId = attributes[AddressAttribute.ATTR_IDX_COBCE];
        int oId = attributes[AddressAttribute.ATTR_IDX_OBEC];

        final int[] candidate = cloneAttributes(attributes);
        if (this.verifier.applyLRNIndexToVector(this.indices.ZLR_LT_ZCM, candidate, null)) {
            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE, candidate);
            // valueChanged ignores slots that held no id before, so filling a missing COBCE or
            // OBEC still counts as acceptable.
            if (valueChanged(candidate, AddressAttribute.ATTR_IDX_COBCE, cpegId)
                    || valueChanged(candidate, AddressAttribute.ATTR_IDX_OBEC, oId)) {
                return false;
            }
            System.arraycopy(candidate, 0, attributes, 0, candidate.length);
            return true;
        }

        return false;
    }

    /**
     * V adrese se obec CP nastavuje -2, tak ji chci nastavit na skutecnou obec. Pokud se celkove podari zk opravit, tak
     * aplikuj zmeny.
     */
    private boolean getPostalCodeFromLocalityPart(int[] attributes) {

        // True when OBEC, MCAST or the post office holds an id; then a ZIP or district is required
        // before the lookup.
        boolean cobceAvailable = attributes[AddressAttribute.ATTR_IDX_OBEC] >= 0
                || attributes[AddressAttribute.ATTR_IDX_MCAST] >= 0 || attributes[AddressAttribute.ATTR_IDX_POST_OFFICE] >= 0;

        if (cobceAvailable && attributes[AddressAttribute.ATTR_IDX_ZIP] < 0 && attributes[AddressAttribute.ATTR_IDX_OKRES] < 0) {
            return false;
        }
        int cobce = attributes[AddressAttribute.ATTR_IDX_OKRES] >= 0 ? 0 : 1;
        final int[] ary = cloneAttributes(attributes);
        int origZip = attributes[AddressAttribute.ATTR_IDX_ZIP];

        // A missing district is derived from the ZIP on the copy, first with Z_D, then Z3_D, and
        // when one succeeds the strict skip count of 0 is used.
        if (attributes[AddressAttribute.ATTR_IDX_OKRES] == AddressAttribute.VALUE_NOT_DEFINED && attributes[AddressAttribute.ATTR_IDX_ZIP] >= 0
                && (this.indices.Z_D.applyIndexToVector(ary) || this.indices.Z3_D.applyIndexToVector(ary))) {
            cobce = 0;
        }

        // Only the ZIP leaves the copy; the old ZIP and its post office are invalidated first so
        // dependents of the old value are cleared.
        if (this.indices.M_D_Z.applyIndexToVector(ary, false, cobce)) {
            if (!acceptsZipDifference(origZip, ary[AddressAttribute.ATTR_IDX_ZIP], true)) {
                return false;
            }
            this.invalidateZipPostOffice(attributes);
            attributes[AddressAttribute.ATTR_IDX_ZIP] = ary[AddressAttribute.ATTR_IDX_ZIP];
            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
            return true;
        }

        return false;
    }

    /**
     * Looks up an address from COBCE and LRN, reads its ZIP, and clears the address-id slot again
     * in either case.
     */
    private void repairLocalityPartLrnPostalCode(int[] attributes) {
        final int origZip = attributes[AddressAttribute.ATTR_IDX_ZIP];

        if (this.verifier.applyLRNIndexToVector(this.indices.CL_CM_LT_ADDR, attributes, false, null, null)) {
            final int zip = this.indices.ADDR_ZIP.getDeterminedValueFromList(new int[] { attributes[AddressAttribute.ATTR_IDX_ADDRESS_ID] });
            attributes[AddressAttribute.ATTR_IDX_ADDRESS_ID] = AddressAttribute.VALUE_NOT_DEFINED;
            // Strict comparison: a resemblance that cannot be scored rejects the new ZIP.
            if (acceptsZipDifference(origZip, zip, false)) {
                attributes[AddressAttribute.ATTR_IDX_ZIP] = zip;
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
                if (attributes[AddressAttribute.ATTR_IDX_POST_OFFICE] >= 0) {
                    attributes[AddressAttribute.ATTR_IDX_POST_OFFICE] = AddressAttribute.VALUE_INVALID;
                }
            } else {
                // zpochybni zip a PO, pokud jsou
                if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC] < 0) {
                    invalidateZipPostOffice(attributes);
                }
            }
        }
    }

    /**
     * Re-derives the ZIP from street data without overwriting, with one skipped key each time; a
     * true return means it changed the ZIP or the ZIP-OBEC-street triple already holds.
     */
    private boolean repairCityPostalCode(int[] attributes) {

        // An OBEC-street-SN triple plus a ZIP-OBEC-street triple, but no ZIP-street-SN triple,
        // means SN points to another ZIP.
        if (attributes[AddressAttribute.ATTR_IDX_L3_OBEC_STREET_SN] >= 0 && attributes[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET] >= 0) {
            if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN] < 0) {
                if (this.indices.CS_SN_D_ZIP.applyIndexToVector(attributes, false, 1)) {
                    this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
                    return true;
                }
            }
        }
        // Pokud mas cislo, tak nic..
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET] >= 0) {
            return true;
        }
        // zkus psc podle cobje
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN] < 0) {
            if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_STREET] >= 0) {
                if (this.indices.CS_SN_D_ZIP.applyIndexToVector(attributes, false, 1)) {
                    this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
                    return true;
                }
            }
        }
        // PSC podle lnr
        if (attributes[AddressAttribute.ATTR_IDX_L2_OBEC_STREET] >= 0) {
            if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_LRN] < 0) {
                if (this.verifier.applyLRNIndexToVector(this.indices.CS_LR_D_LT_ZIP, attributes, false, "!!?!", null)) {
                    this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
                    return true;
                }
            }
        }
        if (attributes[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN] < 0 && attributes[AddressAttribute.ATTR_IDX_L2_OBEC_STREET] >= 0) {
            if (this.indices.CS_D_ZIP.applyIndexToVector(attributes, false, 1)) {
                this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
                return true;
            }
        }

        return false;
    }

    /**
     * The post office is invalidated only when it was paired with the old ZIP; its dependents are
     * recalculated before the ZIP's.
     */
    private void invalidateZipPostOffice(int[] attributes) {
        attributes[AddressAttribute.ATTR_IDX_ZIP] = AddressAttribute.VALUE_INVALID;

        if (attributes[AddressAttribute.ATTR_IDX_L2_ZIP_PO] >= 0) {
            attributes[AddressAttribute.ATTR_IDX_POST_OFFICE] = AddressAttribute.VALUE_INVALID;
            this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_POST_OFFICE, attributes);
        }
        this.verifier.recalculateDependentAttributes(AddressAttribute.ATTR_IDX_ZIP, attributes);
    }

    /**
     * True only when the old value was a real id and the slot now differs; for example, old 7 with
     * slot 9 gives true, old -1 with slot 9 gives false.
     */
    public static boolean valueChanged(int[] attributes, int attrIndex, int value) {
        return value != attributes[attrIndex] && value >= 0;
    }

    /**
     * Keeps the new ZIP if it resembles origValue, else writes origValue back; acceptWhenMissing
     * is false, so an unscored pair is reverted.
     */
    private boolean ensureZipResemblance(int[] attributes, int origValue) {

        int value = attributes[AddressAttribute.ATTR_IDX_ZIP];
        if (!acceptsZipDifference(origValue, value, false)) {
            attributes[AddressAttribute.ATTR_IDX_ZIP] = origValue;
            return false;
        }
        return true;
    }

    /**
     * Zjisti, zda hodnota (nebo jeji transformace) odpovida nekteremu z jinych atributu; vysledek ulozi do resultAry.
     */
    private boolean isOtherComponent(int[] attributes, String value, int[] otherIndices, IComponentTransformer transformer,
            int[] resultAry) {
        // For each candidate index, the raw value is tried before its transformed form, and the
        // first id found wins.
        for (int i = 0; i < otherIndices.length; i++) {
            int other = AddressAttribute.VALUE_NOT_DEFINED;
            if ((other = getOtherComponent(attributes, value, otherIndices[i])) >= 0) {
                resultAry[0] = otherIndices[i];
                resultAry[1] = other;
                return true;
            }
            if ((other = getOtherComponent(attributes, transformer.transform(value), otherIndices[i])) >= 0) {
                resultAry[0] = otherIndices[i];
                resultAry[1] = other;
                return true;
            }
        }
        return false;
    }

    private int getOtherComponent(int[] attributes, String value, int index) {
        return this.verifier.verifyComponent(index, value);
    }

    /**
     * Converts both ZIP ids to strings before scoring them.
     */
    private boolean acceptsZipDifference(int zip1id, int zip2id, boolean acceptWhenMissing) {
        String z1 = this.verifier.getComponentStringValue(AddressAttribute.ATTR_IDX_ZIP, zip1id);
        String z2 = this.verifier.getComponentStringValue(AddressAttribute.ATTR_IDX_ZIP, zip2id);

        return acceptsZipDifference(z1, z2, acceptWhenMissing);
    }

    private boolean acceptsZipDifference(String z1, int zip2id, boolean acceptWhenMissing) {
        String z2 = this.verifier.getComponentStringValue(AddressAttribute.ATTR_IDX_ZIP, zip2id);
        return acceptsZipDifference(z1, z2, acceptWhenMissing);
    }

    /**
     * Scores of ZIP_RESEMBLANCE_TRESHOLD and above pass, scores below
     * ZIP_RESEMBLANCE_TRESHOLD_HARD fail, and a score of 1 passes only at distance 0 or 1. For
     * example, score 1 with distance 1 passes, score 1 with distance 3 fails, and a negative score
     * or distance yields acceptWhenMissing.
     */
    private boolean acceptsZipDifference(String z1, String z2, boolean acceptWhenMissing) {
        int resemblance = SimpleUirAdrAddressVerifier.calculateZipResemblance(z1, z2);
        if (resemblance < 0) {
            return acceptWhenMissing;
        }
        if (resemblance >= ZIP_RESEMBLANCE_TRESHOLD) {
            return true;
        }
        if (resemblance < ZIP_RESEMBLANCE_TRESHOLD_HARD) {
            return false;
        }
        int diff = SimpleUirAdrAddressVerifier.calculateZipDistance(z1, z2, resemblance);
        if (diff >= 0 && diff <= 1) {
            return true;
        }
        return diff < 0 ? acceptWhenMissing : false;

    }

    /**
     * Maps one component string to another form for a second lookup attempt.
     */
    private interface IComponentTransformer {
        String transform(String value);
    }

    private static class SimplePrefixTransformer implements IComponentTransformer {

        @Override
        public String transform(String value) {
            // Blank or null input gives null; otherwise the text before the first space is
            // returned, so "Abc Def" becomes "Abc".
            if (StringUtil.trimToNull(value) == null) {
                return null;
            }
            return StringUtil.split(value, ' ')[0];
        }

    }
}
