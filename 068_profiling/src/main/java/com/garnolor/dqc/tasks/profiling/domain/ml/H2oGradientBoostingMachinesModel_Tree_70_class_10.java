/*
 * Evaluates one decision tree on a data row and returns its leaf value. It first checks column 8
 * for one exact code, then tests column 47 against the bit set GRPSPLIT0, and then numeric
 * thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_10 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // The double negation !(x != 11) holds only when column 8 is exactly 11; such rows get
        // 0.07711762 and skip all further tests, while NaN fails it.
        if (!(data[8] != 11)) {
            pred = 0.07711762f;
        } else {
            if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
                if (!(data[9] < 44.5)) {
                    if (!(data[37] < 313.5)) {
                        if (!(data[24] < 0.5625000596046448)) {
                            pred = -0.095652185f;
                        } else {
                            pred = -0.095652744f;
                        }
                    } else {
                        pred = -0.09565899f;
                    }
                } else {
                    // This branch is reached only when column 9 is below 44.5. If column 9 also
                    // equals exactly 39, column 2 decides the leaf, and values under 400 get the
                    // positive 0.0956619.
                    if (!(data[9] != 39)) {
                        if (!(data[2] < 400)) {
                            pred = -0.09565248f;
                        } else {
                            pred = 0.0956619f;
                        }
                    } else {
                        if (!(data[10] < 1.5)) {
                            pred = -0.09565399f;
                        } else {
                            pred = -0.095653325f;
                        }
                    }
                }
            } else {
                // This branch takes rows whose column 47 level is in GRPSPLIT0. A column 50 below
                // 0.5 gives the positive 0.036664907, and otherwise the leaf is negative.
                if (!(data[50] < 0.5)) {
                    pred = -0.09565219f;
                } else {
                    pred = 0.036664907f;
                }
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            0, 0, 16, 0
    };
}
