/*
 * Evaluates one decision tree on a data row and returns its leaf value. The first split is a
 * membership test of column 47 in GRPSPLIT0, and only that side yields positive values. The other
 * side is subdivided by column 10, column 5, column 0 and several cuts on column 37.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_11 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
            // Column 10 equal to exactly 2 gets its own short subtree; any other value, including
            // NaN, goes to the column 5 test.
            if (!(data[10] != 2)) {
                if (!(data[37] < 937.5)) {
                    pred = -0.09565588f;
                } else {
                    pred = -0.09565321f;
                }
            } else {
                if (!(data[5] < 15.226545333862305)) {
                    if (!(data[0] < 4305.5)) {
                        pred = -0.09565274f;
                    } else {
                        // The 937.5 cut on column 37 appears both here and at the column 10 branch
                        // above, as independent constants; changing one leaves the other as it is.
                        if (!(data[37] < 937.5)) {
                            pred = -0.0956522f;
                        } else {
                            pred = -0.09565225f;
                        }
                    }
                } else {
                    if (!(data[37] < 79.5)) {
                        if (!(data[8] < 8.5)) {
                            pred = -0.09565366f;
                        } else {
                            pred = -0.095653504f;
                        }
                    } else {
                        // This is the second cut on column 37 inside the branch for values below
                        // 79.5: for example, 50 gives -0.0956525 and 20 gives -0.09565221.
                        if (!(data[37] < 34.5)) {
                            pred = -0.0956525f;
                        } else {
                            pred = -0.09565221f;
                        }
                    }
                }
            }
        } else {
            // A column 50 value of at least 0.5, or NaN, gives 0.09565255, and a lower value gives
            // 0.018157555.
            if (!(data[50] < 0.5)) {
                pred = 0.09565255f;
            } else {
                pred = 0.018157555f;
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            0, 0, 16, 0
    };
}
