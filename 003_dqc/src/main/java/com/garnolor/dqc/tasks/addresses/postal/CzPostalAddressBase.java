/*
 * Renders an address held as a component array, indexed by the IPostalAddress constants, into
 * three text rows in result[0..2]. renderPostalAddress first asks the subclass for hard-missing
 * components, then builds the top, middle and bottom rows through subclass hooks and ORs their
 * flag bits into one score. Subclasses share getNumbers and RowBuilder to join house numbers and
 * space-separated parts.
 */
package com.garnolor.dqc.tasks.addresses.postal;

import com.garnolor.dqc.commons.util.StringUtil;

/**
 * Generator of a Czech address.
 */
public abstract class CzPostalAddressBase implements IPostalAddress  {
    protected final String[] components;

    public CzPostalAddressBase(String[] components) {
        this.components = components;
    }

    /**
     * The result array needs at least three slots. Any bit from scoreForMissing aborts before rows
     * are built, so row builders may rely on the components checked there being non-null.
     */
    public int renderPostalAddress(String[] result, boolean reportPossiblyMissing) {
        int score = scoreForMissing(components);
        if (score != 0) {
            result[2] = null;
            result[1] = null;
            result[0] = null;

            return score | FLAG_CANNOT_GENERATE;
        }
        if (reportPossiblyMissing) {
            score |= scoreForPossiblyMissing(components);
        }

        // All three builders run even after one reports FLAG_CANNOT_GENERATE, so the returned
        // score combines every row's flags.
        score |= createTopRow(result);
        score |= createMiddleRow(result);
        score |= createBottomRow(result);

        // One row that cannot be generated invalidates the whole address, so every row is cleared,
        // including those already filled.
        if ((score & FLAG_CANNOT_GENERATE) != 0) {
            result[2] = null;
            result[1] = null;
            result[0] = null;
            return score;
        }

        return score;
    }

    protected abstract int scoreForMissing(String[] components);
    protected abstract int scoreForPossiblyMissing(String[] components);

    protected abstract int createTopRow(String[] result);
    protected abstract int createMiddleRow(String[] result);
    protected abstract int createBottomRow(String[] result);

    /**
     * Gets lrn and sn combined information. That is:
     * - "23/45", if both lrn and sn are defined
     * - "23", if only lrn is defined
     * - "45", if only sn is defined
     * - "", else
     */
    protected String getNumbers(String[] components) {
        String lrn = components[COMP_IDX_LRN];
        if (components[COMP_IDX_SN] == null) {
            return lrn == null ? "" : lrn;
        }

        if (lrn == null) {
            return components[COMP_IDX_SN];
        }
        return lrn + "/" + components[COMP_IDX_SN];
    }

    /**
     * A null value leaves buf unchanged and returns scoreForError; otherwise it returns 0, so
     * results can be ORed into a score.
     */
    protected int append(StringBuilder buf, String value, int scoreForError) {
        if (value == null) {
            return scoreForError;
        }
        buf.append(value);
        return 0;
    }

    /**
     * Helper class that makes postal address rendering simple.
     * Internally checks if spaces have to be a part of the address.
     */
    protected static class RowBuilder {
        int score = 0;
        private StringBuilder row = new StringBuilder();
        /**
         * -1 means nothing has been appended yet, and space() treats that as "last char is not a
         * space". A space requested on an empty row is therefore emitted before the first value,
         * and callers trim rows afterwards.
         */
        private int lastChar = -1;
        private boolean spacePending;

        public void addScore(int flag) {
            score |= flag;
        }

        public int getScore() {
            return score;
        }

        public RowBuilder append(String value) {
            value = StringUtil.trimToNull(value);
            if (value == null) {
                return this;
            }
            // A pending space is written only once a non-empty value follows, so space() before a
            // null or blank value adds nothing.
            if (spacePending) {
                spacePending = false;
                if (value.charAt(0) != ' ') {
                    row.append(' ');
                }
            }

            row.append(value);
            lastChar = value.charAt(value.length() - 1);
            return this;
        }

        /**
         * A null or blank value ORs scoreForNull into the score instead of adding text.
         */
        public RowBuilder append(String value, int scoreForNull) {
            value = StringUtil.trimToNull(value);
            if (value == null) {
                score  |= scoreForNull;
                return this;
            }
            append(value);

            return this;
        }

        public RowBuilder space() {
            spacePending = lastChar != ' ';
            return this;
        }

        public String toString() {
            return row.toString();
        }
    }
}
