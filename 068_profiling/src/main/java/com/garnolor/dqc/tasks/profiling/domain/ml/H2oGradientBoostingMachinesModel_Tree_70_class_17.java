/*
 * Evaluates one decision tree on a data row and returns its leaf value. The first cut on column 29
 * divides the tree into two halves. One half depends on an exact code in column 10 and two bit-set
 * tests of column 48. The other half reads columns 1, 47, 42, 2 and 3. Positive leaves occur only
 * in the second half, for rows with column 29 below the cut.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_17 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // Column 29 values at the cut or above, or NaN, take this half; for example, 0 goes to the
        // else branch.
        if (!(data[29] < 0.0009765626164153218)) {
            // Column 10 equal to exactly 1 leads to the column 39 and column 48 tests; any other
            // value goes to the column 5 cut.
            if (!(data[10] != 1)) {
                if (!(data[39] < 71.5)) {
                    pred = -0.09567056f;
                } else {
                    // Column 48 is tested against GRPSPLIT1 and, if the level is in it, again
                    // against GRPSPLIT2. Both tests use offset 0.
                    if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) {
                        if (!(data[9] < 19)) {
                            pred = -0.09565552f;
                        } else {
                            pred = -0.09565224f;
                        }
                    } else {
                        if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) {
                            // This leaf is exactly 0.0, reached when the column 48 level is in
                            // GRPSPLIT1 but not in GRPSPLIT2.
                            pred = 0.0f;
                        } else {
                            pred = -0.095656395f;
                        }
                    }
                }
            } else {
                if (!(data[5] < 14.141181945800781)) {
                    pred = -0.09568682f;
                } else {
                    if (!(data[4] < 880.5)) {
                        pred = -0.09565554f;
                    } else {
                        pred = -0.09565315f;
                    }
                }
            }
        } else {
            if (!(data[1] < 111.5)) {
                // Rows with column 1 at 111.5 or more and a column 47 level in GRPSPLIT0 get
                // 0.095556036.
                if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
                    if (!(data[42] < 99.9139404296875)) {
                        pred = -0.09567568f;
                    } else {
                        if (!(data[2] < 4997.5)) {
                            pred = -0.09565704f;
                        } else {
                            pred = -0.09565445f;
                        }
                    }
                } else {
                    pred = 0.095556036f;
                }
            } else {
                // For column 1 below 111.5, a column 3 below 38.5 gives 0.0696567, and 38.5 or
                // more gives a negative leaf.
                if (!(data[3] < 38.5)) {
                    pred = -0.095674686f;
                } else {
                    pred = 0.0696567f;
                }
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            38, 72, 6, 0
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT1 = {
            -3, -33, 127, 127
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT2 = {
            -3, -33, 127, -1
    };
}
