/*
 * Renders a Czech address in the layout used for the UirAdr source. The top row holds the street,
 * or the cleaned locality part when there is no street, followed by the house numbers. The middle
 * row combines locality and locality part, skipping text already shown in the post-office name.
 * The bottom row is ZIP and post office. Locality part and city part are stripped of bracketed
 * text and merged by getLocalityPart before use.
 */
package com.garnolor.dqc.tasks.addresses.postal;

import com.garnolor.dqc.commons.util.StringUtil;

/**
 * PostalAddress specialized for Czech Republic for UirAdr data source.
 */
public class UirAdrPostalAddress extends CzPostalAddressBase {
    public UirAdrPostalAddress(String[] components) {
        super(components);
    }

    /**
     * Stricter than the ruian variant: locality part, locality, LRN, ZIP and post office are all
     * required.
     */
    @Override
    protected int scoreForMissing(String[] components) {
        int score = 0;

        if (components[COMP_IDX_LOCALITY_PART] == null) {
            score |= FLAG_LOCALITY_PART_NULL;
        }

        if (components[COMP_IDX_LOCALITY] == null) {
            score |= FLAG_LOCALITY_NULL;
        }

        if (components[COMP_IDX_LRN] == null) {
            score |= FLAG_LRN_NULL;
        }

        if (components[COMP_IDX_ZIP] == null) {
            score |= FLAG_ZIP_NULL;
        }

        if (components[COMP_IDX_POST_OFFICE] == null) {
            score |= FLAG_POST_OFFICE_NULL;
        }

        if (components[COMP_IDX_SN] != null && components[COMP_IDX_STREET] == null) {
            score |= FLAG_STREET_NULL;
        }

        if (components[COMP_IDX_SN] == null && components[COMP_IDX_LRN] == null) {
            score |= FLAG_SN_NULL;
        }

        if (score != 0) {
            if (components[COMP_IDX_SN] == null) {
                score |= FLAG_SN_NULL;
            }
            if (components[COMP_IDX_CITY_PART] == null) {
                score |= FLAG_CITY_PART_NULL;
            }
            if (components[COMP_IDX_STREET] == null) {
                score |= FLAG_STREET_NULL;
            }
        }
        return score;
    }

    /**
     * A missing city part is only a warning, since getLocalityPart falls back to the locality part
     * alone.
     */
    @Override
    protected int scoreForPossiblyMissing(String[] components) {
        int score = 0;
        if (components[COMP_IDX_SN] == null && components[COMP_IDX_STREET] != null) {
            score |= FLAG_SN_NULL;
        }

        if (components[COMP_IDX_CITY_PART] == null) {
            score |= FLAG_CITY_PART_NULL;
        }

        return score;
    }

    protected int createTopRow(String[] result) {
        String cobce = getLocalityPart(components);
        String number = getNumbers(components);
        int score = 0;
        // Example: no street, locality part "Lhota", LRN "5" and no SN give "Lhota 5". On failure
        // result[0] is not written; renderPostalAddress clears it.
        if (components[COMP_IDX_STREET] == null) {
            if (cobce == null) {
                score = IPostalAddress.FLAG_CANNOT_GENERATE;
            } else {
                result[0] = cobce + " " + number;
            }
        } else {
            result[0] = components[COMP_IDX_STREET] +
                    (number == null ? "" : (" " + number));
        }

        return score;
    }

    protected int createMiddleRow(String[] result) {
        int score = 0;
        String obec = components[COMP_IDX_LOCALITY];
        String dodPosta = components[COMP_IDX_POST_OFFICE];

        String cobce = getLocalityPart(components);
        if (components[COMP_IDX_STREET] == null) {
            if (obec == null) {
                score |= FLAG_CANNOT_GENERATE;
            } else {
                // With no street, the locality is added only when neither the locality part nor
                // the post-office name contains it. For example, locality "Brno" with post office
                // "Brno 2" leaves result[1] null.
                if (cobce.indexOf(obec) >= 0) {
                    // locality part already contains the locality, so the locality is not added
                    result[1] = null;
                } else {
                    // if the post-office is missing we cannot do much about good display since obec is the only
                    // thing we can use
                    // if the post office is present and contains the locality we just don't add it to the line
                    // if not, we add obec since it is information lost any other way
                    if (dodPosta == null) {
                        score |= FLAG_CANNOT_GENERATE;
                    } else if (dodPosta.indexOf(obec) >= 0) {
                        result[1] = null;
                    } else {
                        result[1] = obec;
                    }
                }
            }
        } else {
            if (obec == null || cobce == null) {
                if (obec == null) {
                    score |= FLAG_LOCALITY_NULL;
                }
                if (cobce == null) {
                    score |= FLAG_LOCALITY_PART_NULL;
                }
                score |= FLAG_CANNOT_GENERATE;
            } else {
                // Example with a street: locality "Brno", locality part "Židenice" and post office
                // "Ostrava" give "Brno - Židenice"; with post office "Brno 15" the row is only
                // "Židenice". A dash in either name switches the separator to ", ".
                if (dodPosta == null) {
                    score |= FLAG_CANNOT_GENERATE;
                } else if (cobce.indexOf(obec) >= 0) {
                    // When the locality part contains the locality and equals the post office
                    // ignoring case, result[1] is not written at all.
                    if (!cobce.equalsIgnoreCase(dodPosta)) {
                        result[1] = cobce;
                    }
                } else {
                    if (dodPosta.indexOf(obec) >= 0) {
                        result[1] = cobce;
                    } else {
                        if ((obec.indexOf('-') >= 0) || (cobce.indexOf('-') >= 0)) {
                            result[1] = obec + ", " + cobce;
                        } else {
                            result[1] = obec + " - " + cobce;
                        }
                    }
                }

            }
        }
        return score;
    }

    protected int createBottomRow(String[] result) {
        // ZIP and post office are both checked non-null in scoreForMissing, which runs first.
        result[2] = components[COMP_IDX_ZIP] +
                " " + components[COMP_IDX_POST_OFFICE];
        return 0;
    }

    private String getLocalityPart(String[] components) {
        String cobce = clean(components[COMP_IDX_LOCALITY_PART]);
        String cityPart = clean(components[COMP_IDX_CITY_PART]);
        return concatLocalityPartWithCityPart(cobce, cityPart);
    }


    /**
     * Removes anything in brackets from a textual information.
     */
    private String clean(String value) {
        if (value == null) {
            return null;
        }
        // Only the first bracket pair is removed, e.g. "Lhota (u Brna) dolní" becomes "Lhota
        // dolní".
        int lx = value.indexOf('(');
        int rx = value.indexOf(')', lx);
        if (lx < 0) {
            // no bracket simply return the value as-is
            return value;
        }
        String str = value.substring(0, lx).trim() + " ";
        if (rx + 1 < value.length()) {
            str += value.substring(rx + 1).trim();
        }
        return StringUtil.trimToNull(str.trim());
    }

    /**
     * Merges city part and locality part, e.g. "Praha 5" and "Lhota" give "Praha 5 - Lhota". A
     * city part that already contains the locality part, or two dashed names, yields the locality
     * part alone. One dashed name gives "city part, locality part".
     */
    private static String concatLocalityPartWithCityPart(String cobce, String cityPart) {
        if (cityPart == null) {
            return cobce;
        }

        if (cobce == null) {
            return null;
        }

        if (cityPart.indexOf(cobce) >= 0) {
            return cobce;
        }

        boolean cobceDashed = cobce.indexOf('-') >= 0;
        boolean cityPartDashed = cityPart.indexOf('-') >= 0;
        if (cobceDashed && cityPartDashed) {
            return cobce;
        }
        if (cobceDashed || cityPartDashed) {
            return cityPart + ", " + cobce;
        }

        return cityPart + " - " + cobce;
    }

}
