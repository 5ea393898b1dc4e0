package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.etalon.IIndexLookup;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.tasks.addresses.model.SimpleAddressPack;

import java.io.File;

public class DavesAlgorithm {

    public static final int ZIP_RESEMBLANCE_TRESHOLD = 2;

    public static final int ZIP_RESEMBLANCE_TRESHOLD_HARD = 1;

    public static final int ZIP_DIFFERENCE_TRESHOLD = 0;

    private static final IComponentTransformer SIMPLE_PREFIX_TRANSFORMER = new SimplePrefixTransformer();

    private final UirAdrAddressComponentVerifier verifier;

    private IndexLookupSet indices;

    private final AttributeTupleReplacer ctxRepStreet;
    private final AttributeTupleReplacer ctxRepCityDistrict;

    public DavesAlgorithm(UirAdrAddressComponentVerifier verifier, File streetContextReplacements,
            File cityDistrictContextReplacements) {
        this.verifier = verifier;
        // The street replacer reads attributes 6, 1 and 3 and writes 3. The city-district replacer
        // reads and writes 6, 1 and 2. A null file disables the matching replacer, and every use
        // checks for null.
        this.ctxRepStreet = createReplacements(streetContextReplacements, new int[] { 6, 1, 3 }, new int[] { 3 });
        this.ctxRepCityDistrict = createReplacements(cityDistrictContextReplacements, new int[] { 6, 1, 2 },
                new int[] { 6, 1, 2 });

    }

    private AttributeTupleReplacer createReplacements(File repFile, int[] srcAttr, int[] targetAttr) {
        if (repFile == null) {
            return null;
        }
        return new AttributeTupleReplacer(repFile, srcAttr, targetAttr, this.verifier);
    }

    public void setIndices(IndexLookupSet indices) {
        this.indices = indices;
    }

    /**
     * setIndices must have been called before this, because indices is used without a null check.
     */
    public TriState hasStreets(int[] attributes) {
        return this.indices.getStreetsExist(attributes);
    }

    /**
     * Runs the repair steps on the attribute vector in place, and their order matters. Later steps
     * read the values that earlier steps wrote and that recalculateDependentAttributes refreshed.
     * Returns false only when one of the two special cases finds that street and locality look
     * swapped, leaving the vector unchanged. Otherwise it returns true, including the early exits
     * when a village repair returns false. setIndices must have been called first.
     */
    public boolean davidoff(int[] attributes, SimpleAddressPack ai) {

        if (attributes[27] < 0) {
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
        if (attributes[18] < 0) {
            // A false return means the post office already matches the given locality or locality
            // part. The remaining steps are then skipped and the vector is kept as it stands.
            if (!repairSatelliteWillages(attributes, ai)) {
                return true;
            }
        }
        // 0b. Opravit city
        if (attributes[18] < 0) {
            if (!repairCentralWillages(attributes, ai)) {
                return true;
            }
        }
        // replaces
        if (attributes[28] < 0 && attributes[52] >= 0 && attributes[3] >= 0 && this.ctxRepStreet != null) {
            this.ctxRepStreet.replace(attributes);
        }
        // opravit spatne PSC (na vetsine by to melo jen vyzarvat)
        if (attributes[6] >= 0) {
            repairPostalCode(attributes);
        }
        // 1. Pokud neni PSC, dopln PSC
        if (attributes[6] < 0) {
            guessPostalCode(attributes, ai);
        }
        // This runs unconditionally, but guessPostOffice itself acts only when a postal code is
        // now present.
        guessPostOffice(attributes);

        // 2. Dopln city
        if (attributes[52] < 0) {
            guessCity(attributes);
        }
        // 3. Oprav a dopln cast obce
        // pokus opravit cobce chybnou
        if (attributes[2] >= 0) {
            if (repairLocalityPart(attributes, ai)) {
                this.verifier.recalculateDependentAttributes(2, attributes);
            }
        }
        // pridelej cobci, kdy ji nemame
        if (attributes[27] < 0) {
            if (guessLocalityPart(attributes)) {
                this.verifier.recalculateDependentAttributes(2, attributes);
            }
        }
        // 4. Pokud mame coby a nemame ulici, kde je, tak dame
        if (this.indices.getStreetsExist(attributes) != TriState.FALSE && attributes[3] < 0) {
            guessStreetUsingZip(attributes);
        }
        // 5. dopln chybejici cisla
        guessMisingNumbers(attributes);
        // Doplnit okres
        if (attributes[0] < 0) {
            if (guessDistrict(attributes)) {
                this.verifier.recalculateDependentAttributes(0, attributes);
            }
        }
        // 6. pokud nemame ulice, ulici vyhodim
        if (this.indices.getStreetsExist(attributes) == TriState.FALSE) {
            removerStreet(attributes, ai);
        }
        // 7. vyhodim prebytecne cislo
        removeSurplusSN(attributes);

        // 8. Oprav ulici
        if (attributes[53] >= 0) {
            repairStreet(attributes);
        }
        return true;
    }

    private boolean applyContextReplacements(AttributeTupleReplacer replacements, int[] attributes) {

        if (replacements == null) {
            return false;
        }
        return replacements.replace(attributes);
    }

    /**
     * Sets the street number to -4 when both 4 and 5 are present but the street side cannot back 5
     * up. That covers a missing 3 or 20, a postal code without 30, or a locality without 32.
     */
    private void removeSurplusSN(int[] attributes) {
        if (attributes[4] < 0 || attributes[5] < 0) {
            return;
        }
        if (attributes[3] < 0 || attributes[20] < 0
                || (attributes[6] >= 0 && attributes[30] < 0)
                || (attributes[1] >= 0 && attributes[32] < 0)) {
            attributes[5] = -4;
            this.verifier.recalculateDependentAttributes(5, attributes);
        }
    }

    /**
     * Otestuj, zda v casti obce nebo v obci je ulice. Tedy pokud obec a cast obce je NULL ale podle casti obce nebo obce je
     * ulice, pak zhavaruj.
     */
    private boolean canGuessStreetFromLocalityOrPart(int[] attributes, SimpleAddressPack ai) {
        // These are declared final without a value so that each is assigned once, inside its own
        // branch.
        final int streetAsCobce;
        final int streetAsObec;

        // specialni pripady
        // Pokud ulice zadana chybne, ale v obci nebo casti obce je
        if (attributes[3] < 0) {
            // When both locality and locality part are -2, the probe is skipped.
            if (attributes[2] == -2 && attributes[1] == -2) {
                return false;
            }
            if (attributes[18] >= 0) {
                return false;
            }

            // ulice je mozna spatne napsana
            if (attributes[2] >= 0 && attributes[23] < 0) {
                streetAsCobce = this.verifier.verifyComponent(3, ai.getParsedAddress()
                        .getLocalityPart());
                if (streetAsCobce >= 0) {
                    int[] candidate = new int[attributes.length];
                    System.arraycopy(attributes, 0, candidate, 0, attributes.length);

                    candidate[3] = streetAsCobce;
                    candidate[2] = -1;

                    this.verifier.recalculateDependentAttributes(3, candidate);
                    if (candidate[17] >= 0 || candidate[53] >= 0) {
                        return true;
                    }
                    // Besides direct matches on 17 or 53, a post-office lookup that resolves to a
                    // determined value (>= 0) also counts as success.
                    if (this.indices.PO_S_C.getDeterminedValueFromVector(candidate, 0) >= 0) {
                        return true;
                    }
                }
            }
            if (attributes[1] >= 0 && attributes[52] < 0) {
                streetAsObec = this.verifier.verifyComponent(3, ai.getParsedAddress()
                        .getLocality());
                if (streetAsObec >= 0) {
                    int[] candidate = new int[attributes.length];
                    System.arraycopy(attributes, 0, candidate, 0, attributes.length);

                    candidate[3] = streetAsObec;
                    candidate[1] = -1;

                    this.verifier.recalculateDependentAttributes(3, candidate);
                    if (candidate[53] >= 0 || candidate[24] >= 0) {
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

    private boolean repairLocalityPart(int[] attributes, SimpleAddressPack ai) {
        // Attribute 2 is cleared to -1 before the index is applied, so the index is free to fill
        // it. True is returned even when the index fills nothing, leaving attribute 2 at -1.
        if (attributes[24] < 0 && attributes[53] >= 0) {
            attributes[2] = -1;
            if (this.indices.ZCS_ZCM.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(2, attributes);
            }
            return true;
        }
        if (attributes[30] >= 0) {
            if (this.indices.ZCS_ZSSN_ZCM.applyIndexToVector(attributes, false, 0)) {
                this.verifier.recalculateDependentAttributes(27, attributes);
                return true;
            }
        }
        if (attributes[29] >= 0) {
            if (this.indices.ZCS_ZLR_LT_ZCM.applyIndexToVector(attributes, false, 0)) {
                this.verifier.recalculateDependentAttributes(27, attributes);
                return true;
            }
        }
        // When the LRN index fails, this branch still returns true, just as when it succeeds. The
        // caller then recalculates attribute 2 either way.
        if (attributes[35] == -1 && attributes[29] >= 0) {
            if (this.verifier.applyLRNIndexToVector(this.indices.ZCS_ZLR_LT_ZCM, attributes, null)) {
                this.verifier.recalculateDependentAttributes(27, attributes);
                return true;
            }
            return true;
        }
        // ulice nad NULL
        if (attributes[3] < 0 && ai.getParsedAddress().getLocalityPart() == null) {
            if (attributes[27] >= 0 && attributes[4] >= 0) {
                if (this.indices.ZCM_LRN_LT_ADDR.getDeterminedValueFromVector(attributes, 0) == -1) {
                    attributes[2] = -2;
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
        // Clears the street number to -1 when 16 is present but 30 is not.
        if (attributes[16] >= 0 && attributes[30] < 0) {
            attributes[5] = -1;
            this.verifier.recalculateDependentAttributes(5, attributes);
            return true;
        }
        return false;
    }

    /**
     * Vyhod ulice kdyz mame cislo a nelze aplikovat
     */
    private void removerStreet(int[] attributes, SimpleAddressPack ai) {
        // Vyhod cislo pokud neni s cislem
        if (attributes[5] >= 0 && attributes[4] < 0) {
            repairSn(attributes, ai);
        }
        // Vyhod ulice
        if (attributes[3] >= 0) {
            // The street is marked -4 in the vector, and the address object's street is nulled as
            // well, so the two stay in step.
            attributes[3] = -4;
            ai.getAddress().setStreet(null);
            this.verifier.recalculateDependentAttributes(3, attributes);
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
        if (attributes[3] >= 0) {
            // This mirrors canGuessStreetFromLocalityOrPart in the other direction. It tries to
            // read the parsed street text as a locality part (2) or a locality (1), working on
            // copies only.
            if (attributes[2] < 0 || attributes[1] < 0) {
                // ulice je mozna spatne napsana

                if (attributes[24] < 0 && attributes[17] < 0) {
                    if (attributes[2] < 0 && attributes[1] < 0) {
                        return false;
                    }
                    int cityPart = -2;
                    if (attributes[2] < 0) {
                        cityPart = this.verifier.verifyComponent(2, ai.getParsedAddress()
                                .getStreet());
                        if (cityPart >= 0) {
                            int[] candidate = new int[attributes.length];
                            System.arraycopy(attributes, 0, candidate, 0, attributes.length);

                            candidate[2] = cityPart;
                            candidate[3] = -1;

                            this.verifier.recalculateDependentAttributes(2, candidate);
                            if (candidate[18] >= 0 || candidate[23] >= 0) {
                                return true;
                            }
                            // obec z PSC
                            if (attributes[6] >= 0) {
                                // The district is filled from the postal code on the candidate
                                // only, so the real vector keeps attribute 0 unset.
                                if (attributes[0] < 0) {
                                    this.indices.Z_D.applyIndexToVector(candidate);
                                }
                                // The second argument to getDeterminedValueFromVector is 0 when
                                // the candidate has a district and 1 when it does not. This
                                // follows the same skip-count pattern used with applyIndexToVector
                                // elsewhere.
                                int kraj = (candidate[0] >= 0) ? 0 : 1;

                                int kz2 = this.indices.M_D_Z.getDeterminedValueFromVector(candidate, kraj);
                                String z1 = this.verifier.getComponentStringValue(6, attributes[6]);
                                String z2 = this.verifier.getComponentStringValue(6, kz2);

                                // Agreement of the postal codes counts only at the full
                                // ZIP_RESEMBLANCE_TRESHOLD (2). The relaxed distance check in
                                // acceptsZipDifference is not used here.
                                if (SimpleUirAdrAddressVerifier.calculateZipResemblance(z1, z2) >= ZIP_RESEMBLANCE_TRESHOLD) {
                                    return true;
                                }
                            }
                        }
                    }
                    if (attributes[1] < 0) {
                        cityPart = this.verifier.verifyComponent(1, ai.getParsedAddress()
                                .getStreet());
                        if (cityPart >= 0) {
                            int[] candidate = new int[attributes.length];
                            System.arraycopy(attributes, 0, candidate, 0, attributes.length);

                            candidate[1] = cityPart;
                            candidate[3] = -1;

                            this.verifier.recalculateDependentAttributes(1, candidate);
                            if (candidate[18] >= 0 || candidate[52] >= 0) {
                                return true;
                            }

                            // Stejne PSC
                            if (attributes[6] >= 0) {
                                if (attributes[0] < 0) {
                                    this.indices.Z_D.applyIndexToVector(candidate);
                                }
                                // The pattern string chosen here depends on whether the district
                                // is still missing. It is passed through to C_LR_D_ZIP unchanged.
                                boolean kraj = candidate[0] < 0;

                                int kz2 = this.indices.C_LR_D_ZIP.getDeterminedValueFromVector(candidate, kraj ? "!??" : "!?!");
                                String z1 = this.verifier.getComponentStringValue(6, attributes[6]);
                                String z2 = this.verifier.getComponentStringValue(6, kz2);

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

    private void repairSn(int[] attributes, SimpleAddressPack ai) {
        attributes[5] = -1;
        ai.getAddress().setStreetNumber(null);
        this.verifier.recalculateDependentAttributes(5, attributes);
    }

    /**
     * Applies zipIndex to a clone and compares the resulting postal code with the one in
     * attributes. Returns -1 when the index does not apply, which callers must tell apart from a
     * real resemblance of 0. attributes is never modified.
     */
    private int calculateZipResemblance(int[] attributes, IIndexLookup zipIndex, int skipAttributes) {
        int[] clone = cloneAttributes(attributes);
        if (zipIndex.applyIndexToVector(clone, true, skipAttributes)) {
            String zip = this.verifier.getComponentStringValue(6, attributes[6]);
            String tmpZip = this.verifier.getComponentStringValue(6, clone[6]);
            return SimpleUirAdrAddressVerifier.calculateZipResemblance(zip, tmpZip);
        }
        return -1;
    }

    /**
     * This follows the same pattern as repairSatelliteWillages, but it resolves the given locality
     * text as a locality part inside the known attribute 52. It applies only when attribute 2 is
     * -2 and attribute 52 is set.
     */
    private boolean repairCentralWillages(int[] attributes, SimpleAddressPack ai) {
        if (attributes[2] != -2 || attributes[52] < 0) {
            return true;
        }
        // Pokud je ulice, neopravuj
        if (attributes[3] >= 0) {
            return true;
        }
        // Pokud ja mam v adrese posta a ta by byla spravna, tak to neopravuj
        if (attributes[8] == -2) {
            final int obecPosta = this.verifier.verifyComponent(8, ai.getAddress().getLocality());
            if (obecPosta >= 0) {
                return false;
            }
        }
        if (attributes[8] == -2) {
            final int cobcePosta = this.verifier.verifyComponent(8,
                    ai.getAddress().getLocalityPart());
            if (cobcePosta >= 0) {
                return false;
            }
        }
        // Zkousim opravit obec
        final int oCobce = this.verifier.verifyComponent(2, ai.getAddress().getLocality());
        if (oCobce < 0) {
            return true;
        }
        final int obecOCobce = this.verifier.verifyCompositeAttribute(18, 2,
                oCobce, 1, attributes[1]);
        if (obecOCobce < 0) {
            return true;
        }
        final int zipObecCobce = this.verifier.verifyCompositeAttribute(27, 52,
                attributes[52], 2, oCobce);
        if (zipObecCobce < 0) {
            return true;
        }

        final int[] candidate = new int[attributes.length];
        System.arraycopy(attributes, 0, candidate, 0, candidate.length);
        candidate[27] = zipObecCobce;
        this.verifier.recalculateDependentAttributes(27, candidate);

        if (this.indices.getStreetsExist(candidate) != TriState.FALSE) {
            return true;
        }

        attributes[27] = zipObecCobce;
        this.verifier.recalculateDependentAttributes(27, attributes);
        return true;
    }

    /**
     * Almost every path returns true, meaning "carry on". False is returned only when the
     * address's own locality or locality part verifies as a post office. Attribute 27 is written
     * only when the candidate shows that streets are known not to exist (FALSE).
     */
    private boolean repairSatelliteWillages(int[] attributes, SimpleAddressPack ai) {

        if (attributes[2] < 0 || attributes[1] < 0) {
            return true;
        }
        if (attributes[6] < 0) {
            return true;
        }
        // Pokud PSC neodpovida, neopravuj
        final int zr = calculateZipResemblance(attributes, this.indices.C_LR_D_ZIP, 2);
        // Only a computed resemblance below 1 blocks the repair. A -1 from a failed lookup does
        // not.
        if (zr >= 0 && zr < ZIP_RESEMBLANCE_TRESHOLD_HARD) {
            return true;
        }

        // Pokud je ulice, neopravuj
        if (attributes[3] >= 0) {
            return true;
        }

        // Pokud ja mam v adrese posta a ta by byla spravna, tak to neopravuj
        if (attributes[8] == -2) {
            final int obecPosta = this.verifier.verifyComponent(8, ai.getAddress().getLocality());
            if (obecPosta >= 0) {
                return false;
            }
        }
        if (attributes[8] == -2) {
            final int cobcePosta = this.verifier.verifyComponent(8,
                    ai.getAddress().getLocalityPart());
            if (cobcePosta >= 0) {
                return false;
            }
        }

        // Zkousim opravit cast obce
        final int cobceObec = this.verifier.verifyComponent(1, ai.getAddress().getLocalityPart());
        if (cobceObec < 0) {
            return true;
        }
        final int zipObec = this.verifier.verifyCompositeAttribute(52, 1,
                cobceObec, 6, attributes[6]);
        if (zipObec < 0) {
            return true;
        }
        final int zipObecCobce = this.verifier.verifyCompositeAttribute(27, 52,
                zipObec, 2, attributes[2]);
        if (zipObecCobce < 0) {
            return true;
        }

        // The candidate is tested first so that a change which would bring streets back into play
        // (TRUE or MAYBE) is never committed to attributes.
        final int[] candidate = new int[attributes.length];
        System.arraycopy(attributes, 0, candidate, 0, candidate.length);
        candidate[27] = zipObecCobce;
        this.verifier.recalculateDependentAttributes(27, candidate);

        if (this.indices.getStreetsExist(candidate) != TriState.FALSE) {
            return true;
        }

        attributes[27] = zipObecCobce;
        this.verifier.recalculateDependentAttributes(27, attributes);
        return true;

    }

    /**
     * The indices are tried in a fixed priority order and the first one that applies wins. The
     * combined indices come first, then the single attributes 2, 12, 1 and 52.
     */
    private boolean guessDistrict(int[] attributes) {
        if (attributes[18] >= 0) {
            if (this.indices.CM_D.applyIndexToVector(attributes)) {
                return true;
            }
        }

        if (attributes[25] >= 0) {
            if (this.indices.CQ_D.applyIndexToVector(attributes)) {
                return true;
            }
        }

        // Java binds && tighter than ||, so this reads (2 set and 1 set and 18 missing) or (12 set
        // and 1 set and 25 missing). In either case the single-attribute indices below are
        // skipped.
        if (attributes[2] >= 0 && attributes[1] >= 0
                && attributes[18] < 0 || attributes[12] >= 0
                && attributes[1] >= 0 && attributes[25] < 0) {
            return false;
        }

        if (attributes[2] >= 0) {
            if (this.indices.M_D.applyIndexToVector(attributes)) {
                return true;
            }
        }
        if (attributes[12] >= 0) {
            if (this.indices.Q_D.applyIndexToVector(attributes)) {
                return true;
            }
        }
        if (attributes[1] >= 0) {
            if (this.indices.C_D.applyIndexToVector(attributes)) {
                return true;
            }
        }
        if (attributes[52] >= 0) {
            if (this.indices.Z_D.applyIndexToVector(attributes)) {
                return true;
            }
        }

        return false;
    }

    private boolean guessStreetUsingZip(int[] attributes) {
        // The first lookup skips 0 attributes when a locality part is present and 1 otherwise. The
        // second lookup forces 0 when streets are only MAYBE.
        int cobce = attributes[2] >= 0 ? 0 : 1;
        if (this.indices.ZC_ZLR_ZSN_M_ZCS.applyIndexToVector(attributes, true, cobce)) {
            this.verifier.recalculateDependentAttributes(28, attributes);
            return true;
        }

        cobce = this.indices.getStreetsExist(attributes) == TriState.MAYBE ? 0 : cobce;

        if (this.indices.ZC_ZLR_M_ZCS.applyIndexToVector(attributes, true, cobce)) {
            this.verifier.recalculateDependentAttributes(28, attributes);
            return true;
        }

        return false;

    }

    private void guessMisingNumbers(int[] attributes) {
        if (attributes[28] >= 0) {
            if (attributes[29] < 0) {
                if (this.indices.ZCS_ZSSN_ZSLR.applyIndexToVector(attributes)) {
                    this.verifier.recalculateDependentAttributes(29, attributes);
                }
            }
            if (attributes[30] < 0) {
                if (this.verifier.applyLRNIndexToVector(this.indices.ZCS_ZSLR_LT_ZSSN, attributes, null)) {
                    this.verifier.recalculateDependentAttributes(30, attributes);
                }
            }
        }
    }

    private boolean guessLocalityPart(int[] attributes) {

        if (fixCityByCityPart(attributes)) {
            this.verifier.recalculateDependentAttributes(1, attributes);
            return true;
        }
        // pokus se vypocitat CP pomoci ulice
        if (attributes[28] >= 0) {
            if (guessLocalityPartFromStreet(attributes)) {
                this.verifier.recalculateDependentAttributes(27, attributes);
                return true;
            }
        }
        // 1.5 pokud etnon ulici, pokud je zip, zkus lrn
        if (attributes[3] < 0 || this.indices.getStreetsExist(attributes) != TriState.TRUE) {
            if (guessLocalityPartFromNonStreet(attributes)) {
                this.verifier.recalculateDependentAttributes(27, attributes);
                return true;
            }
        }

        // posledni
        if (attributes[53] >= 0) {
            if (this.indices.ZS_ZCM.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(27, attributes);
                return true;
            }
        }
        // Replacement is the last resort, and only when attribute 18 is still missing.
        if (attributes[18] < 0 && this.ctxRepCityDistrict != null) {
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
        if (attributes[24] >= 0) {
            // Attribute 24 must be present. The lookup that uses 34 is tried before the plainer
            // MS_CITY lookup.
            if (attributes[34] >= 0) {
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
        if (attributes[2] >= 0) {
            return false;
        }

        // 2. Podle PSC a RL pokud je ulice NULL
        if (attributes[52] >= 0 && attributes[15] >= 0) {
            if (this.verifier.applyLRNIndexToVector(this.indices.ZLR_ZC_LT_ZCM, attributes, null)) {
                return true;
            }
            return false;
        }

        return false;

    }

    private boolean guessLocalityPartFromStreet(int[] attributes) {
        // obecny prepocet ze SC
        if (attributes[30] >= 0) {
            // 1. podle cisla
            if (this.indices.ZCS_ZSSN_ZCM.applyIndexToVector(attributes)) {
                return true;
            }
        }

        if (attributes[15] >= 0) {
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

    private boolean guessCity(int[] attributes) {
        if (attributes[53] >= 0) {
            if (this.indices.ZS_ZCM.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(27, attributes);
                return true;
            }
            if (this.indices.ZS_CITY.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(1, attributes);
                return true;
            }
        }
        if (attributes[23] >= 0) {

            if (this.indices.ZM_CITY.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(1, attributes);
                return true;
            }
        }
        // Used only when both locality and locality part are -2 and attribute 53 is not -1.
        if (attributes[15] >= 0 && attributes[2] == -2
                && attributes[1] == -2 && attributes[53] != -1) {

            if (this.verifier.applyLRNIndexToVector(this.indices.ZLR_LT_ZCM, attributes, null)) {
                this.verifier.recalculateDependentAttributes(27, attributes);
                return true;
            }
        }

        if (attributes[6] >= 0 && attributes[1] < 0
                && attributes[53] != -1) {

            if (this.indices.ZIP_CITY.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(1, attributes);
                return true;
            }
        }

        if (attributes[12] >= 0) {
            if (this.indices.Q_C.applyIndexToVector(attributes)) {
                this.verifier.recalculateDependentAttributes(1, attributes);
                return true;
            }
        }
        if (attributes[8] >= 0 && attributes[1] < 0) {
            if (attributes[3] >= 0 && attributes[2] < 0) {
                if (this.indices.PO_S_C.applyIndexToVector(attributes)) {
                    this.verifier.recalculateDependentAttributes(1, attributes);
                    return true;
                }
            } else {
                // Counts the missing attributes among 3 and 2, giving 0 to 2. PO_M_S_C skips that
                // many.
                int plus = 0;
                if (attributes[3] < 0) {
                    plus++;
                }
                if (attributes[2] < 0) {
                    plus++;
                }
                if (this.indices.PO_M_S_C.applyIndexToVector(attributes, false, plus)) {
                    this.verifier.recalculateDependentAttributes(1, attributes);
                    return true;
                }
            }

        }

        return false;

    }

    private boolean guessPostalCode(int[] attributes, SimpleAddressPack ai) {

        TriState streetsExist = this.indices.getStreetsExist(attributes);

        // 0.5 Guess street regardless of zip
        if (attributes[3] < 0 && streetsExist != TriState.FALSE) {
            guessStreetRegardlessOfZip(attributes);
        }

        // 1. Podle ulice, sn nebo lrn
        if (attributes[0] >= 0) {

            if (guessPostalCodeFromOtherAttributes(attributes, true, streetsExist, ai)) {
                this.verifier.recalculateDependentAttributes(6, attributes);
                return true;
            }
        }
        if (guessPostalCodeFromOtherAttributes(attributes, false, streetsExist, ai)) {
            this.verifier.recalculateDependentAttributes(6, attributes);
            return true;
        }

        // 2. Z postovni adresy
        if (this.indices.PO_Z.applyIndexToVector(attributes)) {
            this.verifier.recalculateDependentAttributes(6, attributes);
            return true;
        }
        return false;
    }

    private boolean guessPostOffice(int[] attributes) {
        if (attributes[6] >= 0) {
            if (this.indices.ZIP_PO.applyIndexToVector(attributes, true, 0)) {
                this.verifier.recalculateDependentAttributes(8, attributes);
                return true;
            }
        }
        return false;
    }

    /**
     * DIFF is 0 when the district is used and 1 otherwise, and it becomes the skip count passed to
     * each index. The LRN-based indices skip one more. Steps are tried in order and the first
     * success wins.
     */
    private boolean guessPostalCodeFromOtherAttributes(int[] attributes, boolean useDistrict, TriState streetsExist, SimpleAddressPack ai) {

        final int DIFF = useDistrict ? 0 : 1;

        // step 1
        if (attributes[17] >= 0 && streetsExist != TriState.FALSE
                && attributes[5] >= 0) {
            if (this.indices.CS_SN_D_ZIP.applyIndexToVector(attributes, true, DIFF)) {
                return true;
            }
        }
        // step 2
        if (attributes[17] >= 0 && streetsExist != TriState.FALSE
                && attributes[4] >= 0) {

            if (this.indices.CS_LR_D_LT_ZIP.applyIndexToVector(attributes, true, DIFF + 1)) {
                return true;
            }
        }
        // step 3
        if (attributes[17] >= 0 && streetsExist != TriState.FALSE) {
            if (this.indices.CS_D_ZIP.applyIndexToVector(attributes, true, DIFF)) {
                return true;
            }
        }
        // street is not at locality, copy zip as other
        if (attributes[1] >= 0 && attributes[3] < 0
                && streetsExist == TriState.FALSE) {
            if (attributes[4] >= 0) {
                if (guessPostalCodeFromLocality(attributes, useDistrict, ai)) {
                    return true;
                }
            }
        }

        if (getPostalCodeFromLocalityPart(attributes)) {
            return true;
        }

        // step 1b pokus vypocitat z obce
        if (attributes[1] >= 0 && checkAttributeRelation(attributes, 1)) {
            if (this.indices.C_LR_D_ZIP.applyIndexToVector(attributes, true, DIFF + 1)) {
                return true;
            }
        }

        return false;

    }

    private boolean guessPostalCodeFromLocality(int[] attributes, boolean useDistrict, SimpleAddressPack ai) {

        final int DIFF = useDistrict ? 0 : 1;

        // zkus porovnat zip a dist
        int origZip = attributes[6];
        // A match made with the district is accepted as is. Without the district, the new code
        // must resemble the parsed postal code text, otherwise origZip is restored before the next
        // attempt.
        if (this.indices.C_LR_D_ZIP.applyIndexToVector(attributes, true, DIFF)) {
            if (useDistrict) {
                return true;
            }

            if (acceptsZipDifference(ai.getParsedAddress().getPostalCode(), attributes[6], true)) {
                return true;
            } else {
                attributes[6] = origZip;
            }
        }
        // pripadne bez diff1
        if (this.indices.C_LR_D_ZIP.applyIndexToVector(attributes, true, DIFF + 1)) {
            if (useDistrict) {
                return true;
            }
            if (acceptsZipDifference(ai.getParsedAddress().getPostalCode(), attributes[6], true)) {
                return true;
            } else {
                attributes[6] = origZip;
            }
        }

        return false;

    }

    /**
     * Returns false if any level-2 attribute built on attr, whether as its left or right part, is
     * exactly -1. Other negative values such as -2 do not block.
     */
    private boolean checkAttributeRelation(int[] attributes, int attr) {
        int[] data = AddressAttribute.L2_ATTRIBUTES;
        for (int i = 0; i < data.length; i++) {
            AddressAttribute attribute = AddressAttribute.ATTRIBUTES[data[i]];

            if (attribute.leftAttributeIndex == attr || attribute.rightAttributeIndex == attr) {
                if (attributes[attribute.attributeIndex] == -1) {
                    return false;
                }
            }
        }

        return true;
    }

    private void guessStreetRegardlessOfZip(int[] attributes) {
        // 1. Lrn county
        if (attributes[18] >= 0) {
            if (attributes[5] >= 0 && attributes[4] >= 0) {
                if (this.verifier.applyLRNIndexToVector(this.indices.CM_LR_SN_LT_STREET, attributes, null)) {
                    this.verifier.recalculateDependentAttributes(3, attributes);
                }
            }
        }
        // 2. Simple county - slovnik obci?
        if (attributes[3] < 0 && attributes[1] >= 0) {
            if (attributes[5] >= 0 && attributes[4] >= 0) {
                if (this.verifier.applyLRNIndexToVector(this.indices.C_LR_SN_LT_STREET, attributes, null)) {
                    this.verifier.recalculateDependentAttributes(3, attributes);
                }
            }
        }
    }

    /**
     * Opravi chybne PSC
     */
    private void repairPostalCode(int[] attributes) {

        // Oprav cobce ze psc
        if (attributes[1] >= 0 && attributes[3] >= 0) {
            repairCityPostalCode(attributes);
        }

        // vyhod psc kdyz obec nedava dohromady
        if (attributes[1] >= 0 && (attributes[52] < 0 || attributes[23] < 0)
                && attributes[3] < 0
                && this.indices.getStreetsExist(attributes) == TriState.FALSE) {
            if (repairPostalCodeFromLocality(attributes)) {
                this.verifier.recalculateDependentAttributes(6, attributes);
            }
        }

        // dohledej PSC log RL, pokud CP maji PSC jinak
        if (attributes[52] >= 0 && attributes[15] >= 0) {
            if (attributes[2] < 0) {
                int[] candidate = cloneAttributes(attributes);
                if (!this.verifier.applyLRNIndexToVector(this.indices.ZLR_ZC_LT_ZCM, candidate, null)) {
                    // The skip count is 0 when the clone has a district and 1 otherwise. The same
                    // rule is used in repairPostalCodeFromLocality and guessStreetUsingZip.
                    int cobce2 = candidate[0] >= 0 ? 0 : 1;
                    int zip2 = candidate[6];
                    if (this.indices.C_LR_D_ZIP.applyIndexToVector(candidate, false, cobce2)) {
                        if (ensureZipResemblance(candidate, zip2)) {
                            attributes[6] = candidate[6];
                            this.verifier.recalculateDependentAttributes(6, attributes);
                        }
                    }
                }
            }
        }

        // rl
        if (attributes[52] >= 0) {
            // The test is <= 0, not < 0, so an attribute 29 of exactly 0 also takes this branch.
            if (attributes[29] <= 0) {
                if (attributes[17] >= 0 && attributes[4] >= 0) {
                    if (this.verifier.applyLRNIndexToVector(this.indices.CS_LR_D_LT_ZIP, attributes, true, "!!?!", null)) {
                        this.verifier.recalculateDependentAttributes(6, attributes);
                    }
                }
            }
        }

        // PSC v jine cobce
        if (attributes[18] >= 0 && attributes[52] < 0
                && attributes[3] < 0) {
            if (attributes[0] < 0) {
                this.indices.Z_D.applyIndexToVector(attributes, false, 0);
            }
            // The district is remembered before CM_D runs. The postal code is cleared only when
            // CM_D confirms the same district.
            int okres = attributes[0];
            if (okres >= 0 && this.indices.CM_D.applyIndexToVector(attributes)) {
                if (okres == attributes[0]) {
                    attributes[6] = -1;
                    this.verifier.recalculateDependentAttributes(6, attributes);
                }
            }
        }

        // nema PO a nelze presne urcit
        if (attributes[8] < 0 && attributes[6] >= 0) {
            repairPostalCodeFromLocalityInfo(attributes);
        }
        // pokud mam CP ale nemam ulici
        if (attributes[2] >= 0 && attributes[15] >= 0
                && attributes[3] < 0) {

            if (attributes[23] < 0) {
                final boolean guessed = getLocalityInfoFromZipLrn(attributes);
                if (!guessed) {
                    getPostalCodeFromLocalityPart(attributes);
                }
            }
            // rl
            if (attributes[35] < 0) {
                repairLocalityPartLrnPostalCode(attributes);
            }
        }
    }

    /**
     * Vyhled obec z PSC a na zaklade nich spravne PSC
     */
    private boolean repairPostalCodeFromLocalityInfo(int[] attributes) {
        if (attributes[52] >= 0 || attributes[23] >= 0) {
            return false;
        }

        int origZip = attributes[6];

        if (!this.indices.ZIP_PO.applyIndexToVector(attributes, true, 0)) {
            return false;
        }
        String po = this.verifier.getComponentStringValue(8, attributes[8]);
        // The defaults are -1 and -2, and isOtherComponent overwrites them only when it returns
        // true, so they are not read otherwise.
        int[] resultAry = new int[] { -1, -2 };
        int[] candidate = cloneAttributes(attributes);
        boolean ok = isOtherComponent(candidate, po, new int[] { 1 }, SIMPLE_PREFIX_TRANSFORMER,
                resultAry);
        if (ok) {
            candidate[resultAry[0]] = resultAry[1];
            this.verifier.recalculateDependentAttributes(1, candidate);

            if (this.verifier.applyLRNIndexToVector(this.indices.CL_CM_LT_ADDR, candidate, false, null, null)) {
                if (this.indices.ADDR_ZIP.applyIndexToVector(candidate)) {
                    if (ensureZipResemblance(candidate, origZip)) {
                        this.verifier.recalculateDependentAttributes(6, candidate);
                        // The change is accepted only if the candidate has no locality part, or if
                        // it still has attribute 27 after the new locality and code were
                        // recalculated.
                        if (candidate[2] < 0 || candidate[27] >= 0) {
                            attributes[1] = candidate[1];
                            attributes[6] = candidate[6];
                            this.verifier.recalculateDependentAttributes(1, attributes);
                            this.verifier.recalculateDependentAttributes(6, attributes);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private int[] cloneAttributes(int[] attributes) {
        int[] clone = new int[attributes.length];
        System.arraycopy(attributes, 0, clone, 0, attributes.length);
        return clone;
    }

    private boolean repairPostalCodeFromLocality(int[] attributes) {
        // beru psc z lrn a obec podivame se, zda PSC lze vypocitat

        int origZip = attributes[6];
        // The code is cleared so that C_LR_D_ZIP can fill it. It is put back further down if
        // neither attempt produces a code close to the original.
        attributes[6] = -1;
        int cobce = attributes[0] >= 0 ? 0 : 1;

        if (this.indices.C_LR_D_ZIP.applyIndexToVector(attributes, false, cobce)) {
            if (acceptsZipDifference(origZip, attributes[6], false)) {
                return true;
            }
        }

        // The second attempt skips one more attribute than the first.
        if (this.indices.C_LR_D_ZIP.applyIndexToVector(attributes, false, cobce + 1)) {
            if (acceptsZipDifference(origZip, attributes[6], false)) {
                return true;
            }
        }
        attributes[6] = origZip;
        if (getPostalCodeFromLocalityPart(attributes)) {
            return true;
        }
        return false;
    }

    /**
     * Applies the ZLR_LT_ZCM lookup to a copy. The whole copy is written back only when attributes
     * 2 and 1 keep their values, so an existing locality or locality part is never overwritten.
     */
    private boolean getLocalityInfoFromZipLrn(int[] attributes) {
        int cpegId = attributes[2];
        int oId = attributes[1];

        final int[] candidate = cloneAttributes(attributes);
        if (this.verifier.applyLRNIndexToVector(this.indices.ZLR_LT_ZCM, candidate, null)) {
            this.verifier.recalculateDependentAttributes(27, candidate);
            if (valueChanged(candidate, 2, cpegId)
                    || valueChanged(candidate, 1, oId)) {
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

        // When some locality, attribute 12 or post office is present but neither a postal code nor
        // a district is, the lookup is not attempted.
        boolean cobceAvailable = attributes[1] >= 0
                || attributes[12] >= 0 || attributes[8] >= 0;

        if (cobceAvailable && attributes[6] < 0 && attributes[0] < 0) {
            return false;
        }
        int cobce = attributes[0] >= 0 ? 0 : 1;
        final int[] ary = cloneAttributes(attributes);
        int origZip = attributes[6];

        // A district that is -2 but can be derived from the postal code (through Z_D or Z3_D on
        // the copy) forces the skip count to 0, as if the district were known.
        if (attributes[0] == -2 && attributes[6] >= 0
                && (this.indices.Z_D.applyIndexToVector(ary) || this.indices.Z3_D.applyIndexToVector(ary))) {
            cobce = 0;
        }

        if (this.indices.M_D_Z.applyIndexToVector(ary, false, cobce)) {
            // acceptWhenMissing is true here, so a code that cannot be compared still replaces the
            // original.
            if (!acceptsZipDifference(origZip, ary[6], true)) {
                return false;
            }
            // This clears attribute 6 and possibly the post office, and recalculates them before
            // the new code is stored. That way, state derived from the old code is dropped first.
            this.invalidateZipPostOffice(attributes);
            attributes[6] = ary[6];
            this.verifier.recalculateDependentAttributes(6, attributes);
            return true;
        }

        return false;
    }

    private void repairLocalityPartLrnPostalCode(int[] attributes) {
        final int origZip = attributes[6];

        if (this.verifier.applyLRNIndexToVector(this.indices.CL_CM_LT_ADDR, attributes, false, null, null)) {
            // The postal code is read from the single value in attribute 7. Attribute 7 is then
            // reset to -2, so the lookup result is not left in the vector.
            final int zip = this.indices.ADDR_ZIP.getDeterminedValueFromList(new int[] { attributes[7] });
            attributes[7] = -2;
            // The stored code is replaced only when it resembles the original. A replacement also
            // resets a present post office to -1, because that post office belonged to the old
            // code.
            if (acceptsZipDifference(origZip, zip, false)) {
                attributes[6] = zip;
                this.verifier.recalculateDependentAttributes(6, attributes);
                if (attributes[8] >= 0) {
                    attributes[8] = -1;
                }
            } else {
                // zpochybni zip a PO, pokud jsou
                if (attributes[52] < 0) {
                    invalidateZipPostOffice(attributes);
                }
            }
        }
    }

    /**
     * Tries the street-number, then LRN, then street-only postal code indices, each overwriting
     * attribute 6 when it applies. When attribute 28 is set, this stops after the first step and
     * returns true even if nothing changed.
     */
    private boolean repairCityPostalCode(int[] attributes) {

        if (attributes[32] >= 0 && attributes[28] >= 0) {
            if (attributes[30] < 0) {
                if (this.indices.CS_SN_D_ZIP.applyIndexToVector(attributes, false, 1)) {
                    this.verifier.recalculateDependentAttributes(6, attributes);
                    return true;
                }
            }
        }
        // Pokud mas cislo, tak nic..
        if (attributes[28] >= 0) {
            return true;
        }
        // zkus psc podle cobje
        if (attributes[30] < 0) {
            if (attributes[17] >= 0) {
                if (this.indices.CS_SN_D_ZIP.applyIndexToVector(attributes, false, 1)) {
                    this.verifier.recalculateDependentAttributes(6, attributes);
                    return true;
                }
            }
        }
        // PSC podle lnr
        if (attributes[17] >= 0) {
            if (attributes[29] < 0) {
                if (this.verifier.applyLRNIndexToVector(this.indices.CS_LR_D_LT_ZIP, attributes, false, "!!?!", null)) {
                    this.verifier.recalculateDependentAttributes(6, attributes);
                    return true;
                }
            }
        }
        if (attributes[30] < 0 && attributes[17] >= 0) {
            if (this.indices.CS_D_ZIP.applyIndexToVector(attributes, false, 1)) {
                this.verifier.recalculateDependentAttributes(6, attributes);
                return true;
            }
        }

        return false;
    }

    /**
     * The post office is reset only when attribute 21 is set. Attribute 6 is recalculated last,
     * after the post office.
     */
    private void invalidateZipPostOffice(int[] attributes) {
        attributes[6] = -1;

        if (attributes[21] >= 0) {
            attributes[8] = -1;
            this.verifier.recalculateDependentAttributes(8, attributes);
        }
        this.verifier.recalculateDependentAttributes(6, attributes);
    }

    /**
     * Returns true only when the original value was set (>= 0) and differs. For example, going
     * from 5 to 7 counts as a change, while going from -1 to 7 does not, because gaining a value
     * is not treated as a change.
     */
    public static boolean valueChanged(int[] attributes, int attrIndex, int value) {
        return value != attributes[attrIndex] && value >= 0;
    }

    /**
     * Keeps the postal code the index just wrote into attributes[6] only when it resembles
     * origValue, with acceptWhenMissing false. Otherwise it restores origValue. Either way
     * attributes[6] ends up holding an acceptable value.
     */
    private boolean ensureZipResemblance(int[] attributes, int origValue) {

        int value = attributes[6];
        if (!acceptsZipDifference(origValue, value, false)) {
            attributes[6] = origValue;
            return false;
        }
        return true;
    }

    /**
     * Zjisti, zda hodnota (nebo jeji transformace) odpovida nekteremu z jinych atributu; vysledek ulozi do resultAry.
     */
    private boolean isOtherComponent(int[] attributes, String value, int[] otherIndices, IComponentTransformer transformer,
            int[] resultAry) {
        // For each index, the raw value is tried first and then the transformed value. The first
        // non-negative verification wins, and its index and value go into resultAry[0] and
        // resultAry[1].
        for (int i = 0; i < otherIndices.length; i++) {
            int other = -2;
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

    private boolean acceptsZipDifference(int zip1id, int zip2id, boolean acceptWhenMissing) {
        String z1 = this.verifier.getComponentStringValue(6, zip1id);
        String z2 = this.verifier.getComponentStringValue(6, zip2id);

        return acceptsZipDifference(z1, z2, acceptWhenMissing);
    }

    private boolean acceptsZipDifference(String z1, int zip2id, boolean acceptWhenMissing) {
        String z2 = this.verifier.getComponentStringValue(6, zip2id);
        return acceptsZipDifference(z1, z2, acceptWhenMissing);
    }

    /**
     * Accepts two postal codes as close enough by a fixed ladder. A resemblance of at least
     * ZIP_RESEMBLANCE_TRESHOLD (2) is always accepted, and one below ZIP_RESEMBLANCE_TRESHOLD_HARD
     * (1) is always rejected. Only a resemblance of exactly 1 is settled by calculateZipDistance,
     * which must come out at 0 or 1. A negative resemblance or distance defers to
     * acceptWhenMissing.
     */
    private boolean acceptsZipDifference(String z1, String z2, boolean acceptWhenMissing) {
        int resemblance = SimpleUirAdrAddressVerifier.calculateZipResemblance(z1, z2);
        // A negative resemblance is taken to mean one of the codes could not be compared. The
        // caller's acceptWhenMissing then decides, so callers that are only filling a gap can pass
        // true and callers that are replacing an existing value can pass false.
        if (resemblance < 0) {
            return acceptWhenMissing;
        }
        if (resemblance >= ZIP_RESEMBLANCE_TRESHOLD) {
            return true;
        }
        if (resemblance < ZIP_RESEMBLANCE_TRESHOLD_HARD) {
            return false;
        }
        // This point is reached only when the resemblance is exactly 1, because the two checks
        // above cover 2 and more and everything below 1.
        int diff = SimpleUirAdrAddressVerifier.calculateZipDistance(z1, z2, resemblance);
        if (diff >= 0 && diff <= 1) {
            return true;
        }
        // Any distance above 1 is rejected even when acceptWhenMissing is true; only a negative
        // distance falls back to the flag.
        return diff < 0 ? acceptWhenMissing : false;

    }

    private interface IComponentTransformer {
        String transform(String value);
    }

    private static class SimplePrefixTransformer implements IComponentTransformer {

        @Override
        public String transform(String value) {
            // Blank or null input yields null. Otherwise the first space-separated token is
            // returned, so "A B" becomes "A".
            if (StringUtil.trimToNull(value) == null) {
                return null;
            }
            return StringUtil.split(value, ' ')[0];
        }

    }
}
