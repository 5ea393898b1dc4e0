/*
 * Evaluates one decision tree on a data row and returns its leaf value. The tree first tests
 * column 48 against GRPSPLIT0. It then uses several cuts on columns 9, 39 and 41, plus two
 * different bit sets for column 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_21 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // Rows whose column 48 level is outside GRPSPLIT0 end immediately at -0.09573718, so the
        // rest of the tree sees only levels in that set.
        if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) {
            pred = -0.09573718f;
        } else {
            // Column 9 at 9.5 or more leads to the subtree that holds the positive leaves; below
            // that, every leaf is negative.
            if (!(data[9] < 9.5)) {
                // Column 39 is cut at 37.5 and then at 29.5, so the values fall into three ranges;
                // for example, 33 gives -0.09608836.
                if (!(data[39] < 37.5)) {
                    if (!(data[41] < 49.5)) {
                        pred = -0.031110065f;
                    } else {
                        if (!(data[12] < 1.5)) {
                            pred = -0.09567115f;
                        } else {
                            pred = 0.090735026f;
                        }
                    }
                } else {
                    if (!(data[39] < 29.5)) {
                        pred = -0.09608836f;
                    } else {
                        // Column 31 is looked up in GRPSPLIT2 with a second argument of 1. Levels
                        // in the set give 0.07506919, and the others give -0.015447398.
                        if (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) {
                            pred = -0.015447398f;
                        } else {
                            pred = 0.07506919f;
                        }
                    }
                }
            } else {
                if (!(data[39] < 49.5)) {
                    pred = -0.0962302f;
                } else {
                    if (!(data[37] < 40.5)) {
                        pred = -0.09565442f;
                    } else {
                        // The same column 31 is looked up in a different table, GRPSPLIT1, with a
                        // second argument of 4. This test applies only where column 9 is below
                        // 9.5.
                        if (!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[31])) {
                            pred = -0.09565297f;
                        } else {
                            pred = -0.09565223f;
                        }
                    }
                }
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            -1, 63, -1, -2, 1
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT1 = {
            -9, -1, -6, -1, -5, -1, -17, -9, -2, 111
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT2 = {
            31, -34, -39, -118, -109, 41, -100, -13, 125
    };
}
