/*
 * Evaluates one decision tree on a data row using only numeric comparisons, so it needs no bit-set
 * table and no GenModel helper. Exact-match tests use !(x != c), and threshold tests use !(x < t),
 * so NaN fails an exact match but passes a threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_70_class_12 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // Column 10 equal to exactly 2 is handled first with two nearly equal negative leaves
        // chosen by column 39.
        if (!(data[10] != 2)) {
            if (!(data[39] < 7)) {
                pred = -0.095653385f;
            } else {
                pred = -0.09565421f;
            }
        } else {
            if (!(data[37] < 703.5)) {
                // With column 37 at or above 703.5, column 8 at 33.5 or more gives the positive
                // leaves, split again by column 3 at 38.5.
                if (!(data[8] < 33.5)) {
                    if (!(data[3] < 38.5)) {
                        pred = 0.092037134f;
                    } else {
                        pred = 0.044064473f;
                    }
                } else {
                    if (!(data[1] < 4990.5)) {
                        pred = -0.09565262f;
                    } else {
                        // For column 8 from 3.5 up to below 33.5, with column 1 under 4990.5, the
                        // leaf is -0.073165976. For example, 10 lands here and 2 gives
                        // -0.09565248.
                        if (!(data[8] < 3.5)) {
                            pred = -0.073165976f;
                        } else {
                            pred = -0.09565248f;
                        }
                    }
                }
            } else {
                if (!(data[26] < 0.9628907442092896)) {
                    pred = -0.095664114f;
                } else {
                    // Column 71 at 0.5 or more, or NaN, sends the row to the column 41 test;
                    // otherwise column 37 is cut again at 33.5.
                    if (!(data[71] < 0.5)) {
                        if (!(data[41] < 34.5)) {
                            pred = -0.09565238f;
                        } else {
                            pred = -0.095653825f;
                        }
                    } else {
                        if (!(data[37] < 33.5)) {
                            pred = -0.09565303f;
                        } else {
                            pred = -0.095652215f;
                        }
                    }
                }
            }
        }
        return pred;
    }
}
