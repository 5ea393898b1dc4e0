package com.garnolor.dqc.tasks.common.data.selectiveMatchingLookup;

import com.garnolor.dqc.commons.util.StringDistanceFunctions;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.tasks.common.abp.lookups.OptionInfo;
import com.garnolor.dqc.tasks.common.abp.lookups.SelectiveMatchingLookup;

/**
 * Algorithm for selecting the best proposals in selective matching lookup. Designed to be used in asynchronous way,
 * so the matching lookup can generate new proposals only when previous were evaluated.
 */
public class SelectiveMatchingLookupValidator {

    private final String realValue;
    private final int maxDifference;
    private final int maxOptDifference;

    private final OptionInfo[] options;
    private final SelectiveMatchingLookup.StringBinding[] storedOptBinds;

    private int[] bestDiff;
    private String[] best;

    /**
     * Indexes into the int[IDX_LAST] distance records held in bestDiff and returned by
     * calculateDistance.
     */
    private static int IDX_RV_DIFF = 0;
    private static int IDX_COUNT = 1;
    private static int IDX_TOTAL_COUNT = 2;
    private static int IDX_USED = 3;
    private static int IDX_OPT_DIFF = 4;
    private static int IDX_OPT_NULL = 5;
    private static int IDX_STORED_OPT_NULL = 6;
    private static int IDX_LAST = 7;

    /**
     * Creates new validator
     *
     * @param realValue real value to matches
     */
    public SelectiveMatchingLookupValidator(String realValue,
                                            int maxDifference,
                                            OptionInfo[] options,
                                            SelectiveMatchingLookup.StringBinding[] storedOptBinds) {
        this.realValue = realValue;
        this.maxDifference = maxDifference;
        this.options = options;
        this.storedOptBinds = storedOptBinds;

        //calculate square of vector of maximal difference
        int[] maxDiffs = new int[options.length];
        for (int i = 0; i < options.length; i++) {
            maxDiffs[i] = options[i].maxDifference;
        }
        // Compared against the squared option distance, so the limit is the sum of squared
        // per-option maxima; options with limits 2 and 3 give 4 + 9 = 13.
        this.maxOptDifference = getVectorLengthSquared(maxDiffs);

        bestDiff = new int[IDX_LAST];
        // Sets the real-value distance to Integer.MAX_VALUE so the first evaluated row always
        // becomes the best.
        resetBest();
    }

    /**
     * Gets best proposal
     */
    public String[] getBestProposal() {
        //only if I don't have total count and it is not exact...
        if ((bestDiff[IDX_TOTAL_COUNT] > 1 && bestDiff[IDX_OPT_DIFF] > maxOptDifference) ||
                (bestDiff[IDX_COUNT] > 1)) {
            return best = null;
        } else {
            return best;
        }
    }

    /**
     * Accept new values, either accept them or request another batch
     *
     * @param rows new proposals
     *
     * @return true if best proposal was changed and is within the maximal difference, false otherwise
     */
    public boolean acceptProposals(String[][] rows) {
        // Change is detected by reference, so a row that only raised the tie counters does not
        // count as a change.
        String[] oldBest = best;
        for (int i = 0; i < rows.length; i++) {
            getBetter(rows[i]);
        }
        if (oldBest == best) {
            return false; //nothing changed
        } else {
            if (bestDiff[IDX_RV_DIFF] > maxDifference) {
                //reset if this is not just best of some good matches...
                if (bestDiff[IDX_TOTAL_COUNT] > 1) {
                    resetBest();
                }
                return false;
            }
            return true; //something got added
        }
    }

    /**
     * A smaller real-value distance replaces the best outright with fresh counters. A tie
     * increments the total count, and with options the option distance then decides between a new
     * winner, a full tie or a loser.
     */
    private void getBetter(String[] row) {
        //contains: real value distance, mandatory option cumulated distance, number of best occurrences, total number of best occurrences
        int[] currDiff = calculateDistance(row);
        if (currDiff[IDX_RV_DIFF] < bestDiff[IDX_RV_DIFF]) {
            bestDiff = currDiff;
            best = row;
        } else if (currDiff[IDX_RV_DIFF] == bestDiff[IDX_RV_DIFF]) {
            // Incremented before any replacement so the new winner inherits the tie total.
            bestDiff[IDX_TOTAL_COUNT]++;
            if (options.length == 0) {
                //I don't have to count and compare distances.. there are no options
                bestDiff[IDX_COUNT]++;
            } else {
                int difference = currDiff[IDX_OPT_DIFF] - bestDiff[IDX_OPT_DIFF];
                if (difference < 0) {
                    //we have new winner
                    currDiff[IDX_USED] = 1;
                    // Keeps the number of real-value ties across the change of winner, while the
                    // best count starts again at 1.
                    currDiff[IDX_TOTAL_COUNT] = bestDiff[IDX_TOTAL_COUNT];
                    bestDiff = currDiff;
                    best = row;
                } else if (difference == 0) {
                    bestDiff[IDX_COUNT]++;
                } else if (difference > 0) {
                    // Records that options had to decide the tie.
                    bestDiff[IDX_USED] = 1;
                }
            }
        }
    }

    /*
     * Calculates distance of current row from original values
     */
    private int[] calculateDistance(String[] row) {
        int[] diff = new int[IDX_LAST];
        // Comparison ignores case; column 0 of the row holds the value matched against realValue.
        diff[IDX_RV_DIFF] =
                StringDistanceFunctions.editDistance(StringUtil.toUpperCaseSafe(realValue), StringUtil.toUpperCaseSafe(row[0]));
        //first row has count 1
        diff[IDX_COUNT] = 1;
        //first row has also total count 1
        diff[IDX_TOTAL_COUNT] = 1;
        diff[IDX_OPT_DIFF] = 0;
        diff[IDX_OPT_NULL] = 0;
        diff[IDX_STORED_OPT_NULL] = 0;

        //calculates vector of distance squares
        int vector[] = new int[options.length];
        for (int i = 0; i < options.length; i++) {
            String opt = StringUtil.trimToNull(options[i].value);
            String rowOpt = StringUtil.trimToNull(storedOptBinds[i].getString(row));
            // Options that are blank after trimming count as null. storedOptBinds must have at
            // least as many entries as options.
            if (opt == null && rowOpt == null) {
                //exact match
                diff[IDX_OPT_NULL] = 1;
                diff[IDX_STORED_OPT_NULL] = 1;
            } else if (opt == null ^ rowOpt == null) {
                //I have one option, the proposal does not have such option
                //which case should that be???
                //TODO: here I assume: if user enter some value, proposal should have same, 
                //otherwise it is not the same address yet, I don't understand this logic well...
                //this is used for comparing against attributes which exist
                vector[i] = options[i].maxDifference + 1; //so that we don't get confused with exact match (vector[i]=0)
                // Flags show which side lacked the option; for an exact pair of nulls both are 1.
                // A later option overwrites the flags of earlier ones.
                diff[IDX_OPT_NULL] = (opt == null ? 1 : 0);
                diff[IDX_STORED_OPT_NULL] = (rowOpt == null ? 1 : 0);
            } else {
                //standard case, row has such option and it is not null
                vector[i] = StringDistanceFunctions.editDistance(StringUtil.toUpperCaseSafe(opt), StringUtil.toUpperCaseSafe(rowOpt));
            }
        }
        // Sum of squared per-option edit distances; distances 1 and 2 give 5.
        diff[IDX_OPT_DIFF] = getVectorLengthSquared(vector);

        return diff;
    }

    /**
     * No overflow guard; large distances can wrap the int.
     */
    private int getVectorLengthSquared(int vector[]) {
        int length = 0;
        for (int i = 0; i < vector.length; i++) {
            length += vector[i] * vector[i];
        }
        return length;
    }

    private void resetBest() {
        best = null; //nothing found yet
        bestDiff[IDX_RV_DIFF] = Integer.MAX_VALUE; //distance
        bestDiff[IDX_COUNT] = 0; //number of best values found so far
        bestDiff[IDX_TOTAL_COUNT] = 0;
        bestDiff[IDX_OPT_DIFF] = 0;
        bestDiff[IDX_OPT_NULL] = 0;
        bestDiff[IDX_STORED_OPT_NULL] = 0;
        bestDiff[IDX_USED] = 0;
    }

    /**
     * A null result is ignored. The exported values describe the current best, or the reset state
     * after resetBest.
     */
    public void setInfo(LookupResult lookupResult) {
        if (lookupResult == null) {
            return;
        }
        lookupResult.setRealValueDifference(bestDiff[IDX_RV_DIFF]);
        lookupResult.setBestCount(bestDiff[IDX_COUNT]);
        lookupResult.setTotalCount(bestDiff[IDX_TOTAL_COUNT]);
        lookupResult.setOptionUsed(bestDiff[IDX_USED] == 1);
        lookupResult.setOptValueDifference(bestDiff[IDX_OPT_DIFF]);
        lookupResult.setOptionNull(bestDiff[IDX_OPT_NULL] == 1);
        lookupResult.setStoredOptionNull(bestDiff[IDX_STORED_OPT_NULL] == 1);
        lookupResult.setMaxOptValueDifference(maxOptDifference);
    }
}
