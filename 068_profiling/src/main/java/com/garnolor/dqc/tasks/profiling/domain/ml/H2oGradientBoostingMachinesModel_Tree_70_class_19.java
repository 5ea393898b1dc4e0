/*
 * Evaluates one decision tree on a data row and returns its leaf value. A single bit-set test of
 * column 49 separates the one positive leaf from a numeric subtree over columns 10, 37, 71, 41,
 * 75, 42 and 39.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_19 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // GRPSPLIT0 holds one byte and is looked up with a second argument of 33. Levels it
        // contains get the only positive leaf, 0.0956545.
        if (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])) {
            // Column 10 equal to exactly 2 is split only by column 37 at 937.5.
            if (!(data[10] != 2)) {
                if (!(data[37] < 937.5)) {
                    pred = -0.09565429f;
                } else {
                    pred = -0.09565322f;
                }
            } else {
                // Column 71 at 0.5 or more, or NaN, uses columns 41 and 75; otherwise columns 42
                // and 39 decide.
                if (!(data[71] < 0.5)) {
                    if (!(data[41] < 21.5)) {
                        if (!(data[75] < 0.5)) {
                            pred = -0.09565222f;
                        } else {
                            pred = -0.095652424f;
                        }
                    } else {
                        pred = -0.09565404f;
                    }
                } else {
                    if (!(data[42] < 99.90406799316406)) {
                        pred = -0.09565261f;
                    } else {
                        if (!(data[39] < 33.5)) {
                            pred = -0.095652916f;
                        } else {
                            pred = -0.09565279f;
                        }
                    }
                }
            }
        } else {
            pred = 0.0956545f;
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            1
    };
}
