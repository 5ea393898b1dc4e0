/*
 * Evaluates one decision tree on a data row and returns its leaf value. An exact code in column 6
 * is checked first, then the tree splits on column 5. The upper side tests column 47 against two
 * bit sets, and the lower side tests column 31 against GRPSPLIT0, with numeric cuts on columns 42,
 * 43 and 36.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_16 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // A column 6 equal to exactly 3 gets 0.08211387 at once.
        if (!(data[6] != 3)) {
            pred = 0.08211387f;
        } else {
            if (!(data[5] < 4.556636333465576)) {
                if (!(data[42] < 98.89666748046875)) {
                    pred = -0.095661126f;
                } else {
                    // GRPSPLIT1 is looked up with a second argument of 6. Levels it contains get
                    // 0.0912259, and the others fall to a second test of the same column against
                    // GRPSPLIT2 with offset 0.
                    if (!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47])) {
                        if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) {
                            pred = -0.09567415f;
                        } else {
                            pred = -0.09565327f;
                        }
                    } else {
                        pred = 0.0912259f;
                    }
                }
            } else {
                // With column 5 below 4.5566..., a column 43 at 88.337... or more, or NaN, gives
                // 0.09567314.
                if (!(data[43] < 88.33705139160156)) {
                    pred = 0.09567314f;
                } else {
                    // Column 31 is tested against GRPSPLIT0 with offset 1. Levels in the set give
                    // 0.060820535, and the rest are split by column 36 at 398.
                    if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) {
                        if (!(data[36] < 398)) {
                            pred = -0.095652245f;
                        } else {
                            pred = -0.09565265f;
                        }
                    } else {
                        pred = 0.060820535f;
                    }
                }
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            -1, -17, -1, -35, -9, -5, -1, -65, -73, -33, 3
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT1 = {
            39, 34, -126, 12
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT2 = {
            -1, -1, -3, -1, -1, 7
    };
}
