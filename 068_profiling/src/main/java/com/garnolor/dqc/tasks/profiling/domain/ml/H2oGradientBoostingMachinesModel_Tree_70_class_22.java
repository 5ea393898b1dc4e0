/*
 * Evaluates one decision tree on a data row using numeric comparisons only, so it needs no bit-set
 * table. The two positive leaves come from the first two cuts, and every deeper leaf is negative.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_70_class_22 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // Column 14 at 0.5205... or more, or NaN, gives 0.0956636 at once.
        if (!(data[14] < 0.5205078721046448)) {
            pred = 0.0956636f;
        } else {
            if (!(data[24] < 0.5009766221046448)) {
                pred = 0.089392014f;
            } else {
                // Column 10 equal to exactly 2 is split only by column 37 at 915.5.
                if (!(data[10] != 2)) {
                    if (!(data[37] < 915.5)) {
                        pred = -0.09565424f;
                    } else {
                        pred = -0.09565328f;
                    }
                } else {
                    // Column 71 at 0.5 or more leads to a cut on column 41, and otherwise column 9
                    // is cut at 13.5.
                    if (!(data[71] < 0.5)) {
                        if (!(data[41] < 17.5)) {
                            pred = -0.09565239f;
                        } else {
                            pred = -0.09565404f;
                        }
                    } else {
                        if (!(data[9] < 13.5)) {
                            pred = -0.09565246f;
                        } else {
                            pred = -0.09565307f;
                        }
                    }
                }
            }
        }
        return pred;
    }
}
