/*
 * Renders a Czech address in the layout used for the ruian source. A street, when present, goes
 * with the house numbers into the top row. Without a street, the registration number moves to the
 * middle row after the locality part, possibly prefixed by its type. Prague addresses are detected
 * once in the constructor: they use the cadastral area in the middle row and append the district
 * to the bottom row of ZIP and locality.
 */
package com.garnolor.dqc.tasks.addresses.postal;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;

/**
 * PostalAddress specialized for Czech Republic for ruian data source.
 */
public class RuianPostalAddress extends CzPostalAddressBase {

    private boolean isPraha;

    public RuianPostalAddress(String[] components) {
        super(components);
        // The comparison is case-insensitive and called on the constant, so a null locality gives
        // false.
        isPraha = "Praha".equalsIgnoreCase(components[COMP_IDX_LOCALITY]);
    }

    @Override
    protected int scoreForMissing(String[] components) {
        int score = 0;

        if (components[COMP_IDX_LOCALITY] == null) {
            score |= FLAG_LOCALITY_NULL;
        }

        if (components[COMP_IDX_LRN] == null) {
            score |= FLAG_LRN_NULL;
        }

        if (components[COMP_IDX_ZIP] == null) {
            score |= FLAG_ZIP_NULL;
        }

        // A street number without a street cannot be placed, since the top row is built only when
        // a street exists.
        if (components[COMP_IDX_SN] != null && components[COMP_IDX_STREET] == null) {
            score |= FLAG_STREET_NULL;
        }

        if (components[COMP_IDX_SN] == null && components[COMP_IDX_LRN] == null) {
            score |= FLAG_SN_NULL;
        }

        // Once anything is hard-missing, a missing street and street number are also reported, so
        // the caller sees every absent part.
        if (score != 0) {
            if (components[COMP_IDX_SN] == null) {
                score |= FLAG_SN_NULL;
            }
            if (components[COMP_IDX_STREET] == null) {
                score |= FLAG_STREET_NULL;
            }
        }

        return score;
    }

    @Override
    protected int scoreForPossiblyMissing(String[] components) {
        int score = 0;
        if (components[COMP_IDX_SN] == null && components[COMP_IDX_STREET] != null) {
            score |= FLAG_SN_NULL;
        }
        return score;
    }

    protected int createTopRow(String[] result) {
        RowBuilder row = new RowBuilder();
        // Example: street "Dlouhá", LRN "12", SN "3" gives "Dlouhá 12/3"; without a street the top
        // row becomes null.
        if (components[COMP_IDX_STREET] != null) {
            row.append(components[COMP_IDX_STREET])
               .space()
               .append(getNumbers(components));
        }
        result[0] = StringUtil.trimToNull(row.toString());
        return row.getScore();
    }

    protected int createMiddleRow(String[] result) {
        RowBuilder row = new RowBuilder();
        boolean decorateLrn = false;
        // In Prague a missing cadastral area is only a flag, with the locality part as a required
        // fallback; elsewhere the locality part is always required.
        if (isPraha) {
            String area = components[COMP_IDX_CADASTRAL_AREA];
            if (area != null) {
                row.append(area);
            } else {
                row.addScore(FLAG_CADASTRAL_AREA_NULL);
                row.append(components[COMP_IDX_LOCALITY_PART], FLAG_LOCALITY_PART_NULL | FLAG_CANNOT_GENERATE);
            }
        } else {
            if (components[COMP_IDX_LOCALITY_PART] == null) {
                row.addScore(FLAG_LOCALITY_PART_NULL | FLAG_CANNOT_GENERATE);
            } else {
                // When the locality part repeats the locality it is left out, and the LRN gets its
                // type prefix instead, e.g. "č.p. 12" for type "1" and LRN "12".
                String cobce = getLocalityPartDifferent(components);
                decorateLrn =  cobce == null;
                row.append(cobce);
            }
        }

        // With no street the LRN has no place in the top row, so it is required here.
        if (components[COMP_IDX_STREET] == null) {
            row.space().append(getLrn(components, decorateLrn), FLAG_LRN_NULL | FLAG_CANNOT_GENERATE);
        }
        result[1] = StringUtil.trimToNull(row.toString());
        return row.getScore();
    }

    protected int createBottomRow(String[] result) {
        RowBuilder row = new RowBuilder();
        row.append(components[COMP_IDX_ZIP])
            .space()
            .append(components[COMP_IDX_LOCALITY]);
        // For Prague the bottom row ends with the district passed through TextUtils.killNonDigits;
        // a missing district is flagged but does not stop rendering.
        if (isPraha) {
            String districtOfPrague = components[COMP_IDX_DISTRICT_OF_PRAGUE];
            if (districtOfPrague != null) {
                String number = TextUtils.killNonDigits(districtOfPrague);
                row.space().append(number);
            } else {
                row.addScore(FLAG_DISTRICT_OF_PRAGUE_NULL);
            }
        }
        result[2] = StringUtil.trimToNull(row.toString());
        return row.getScore();
    }

    /**
     * Gets localPart if it is different from locality.
     */
    private String getLocalityPartDifferent(String[] components) {
        String cobce = components[COMP_IDX_LOCALITY_PART];
        String obec = components[COMP_IDX_LOCALITY];
        if (cobce != null && cobce.equals(obec)) {
            return null;
        }
        return cobce;
    }

    /**
     * Gets LRN decorated if it is required. In case, the LRN should be
     * decorated and has unknown format, it doesn't throw exception but
     * the LRN is returned undecorated.
     */
    private String getLrn(String[] components, boolean decorate) {
        String lrn = components[COMP_IDX_LRN];
        if (!decorate) {
            return lrn;
        }
        if ("1".equals(components[COMP_IDX_LRN_TYPE])) {
            return "č.p. " + lrn;
        }
        if ("2".equals(components[COMP_IDX_LRN_TYPE])) {
            return "č.ev. " + lrn;
        }
        return lrn;
    }
}
