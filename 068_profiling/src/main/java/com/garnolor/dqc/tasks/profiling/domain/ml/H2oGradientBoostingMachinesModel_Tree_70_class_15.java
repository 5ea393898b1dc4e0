package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One tree of the gradient-boosted model, scoring class 15 at tree 70.
 */
class H2oGradientBoostingMachinesModel_Tree_70_class_15 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // Only a value of exactly 8 takes this branch.
        if (!(data[8] != 8)) {
            if (!(data[39] < 7)) {
                pred = -0.0073299124f;
            } else {
                pred = 0.092329584f;
            }
        } else {
            // Only a value of exactly 2 takes this branch; NaN does not.
            if (!(data[10] != 2)) {
                pred = -0.010074311f;
            } else {
                // NaN fails the < test and so goes to this first branch.
                if (!(data[4] < 6390.5)) {
                    pred = 0.081909604f;
                } else {
                    // The offset of 1 is applied to the index from data[33], and NaN is cast to 0.
                    if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33])) {
                        if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) {
                            pred = -0.09569544f;
                        } else {
                            pred = -0.034898553f;
                        }
                    } else {
                        pred = 0.09366997f;
                    }
                }
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            123, 95, 18, 41, -119, 23, 34, -56, 87, 6
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT1 = {
            -1, -65, -65, -1, 1
    };
}
