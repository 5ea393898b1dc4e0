package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One tree of the gradient-boosted model, scoring class 20 at tree 70.
 */
class H2oGradientBoostingMachinesModel_Tree_70_class_20 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // The category from data[35] is tested with an offset of 12, and NaN is cast to index 0
        // first.
        if (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])) {
            if (!(data[22] < 0.001205251319333911)) {
                pred = 0.078877866f;
            } else {
                // The category from data[33] is tested with an offset of 16.
                if (!GenModel.bitSetContains(GRPSPLIT1, 16, (int) data[33])) {
                    if (!(data[4] < 4273.5)) {
                        if (!(data[1] < 781.5)) {
                            pred = -0.095654264f;
                        } else {
                            pred = -0.09568507f;
                        }
                    } else {
                        // Only a value of exactly 2 takes this branch.
                        if (!(data[10] != 2)) {
                            pred = -0.09565546f;
                        } else {
                            pred = -0.09565346f;
                        }
                    }
                } else {
                    pred = 0.09565473f;
                }
            }
        } else {
            pred = 0.09566135f;
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            43, -112, 55, 8, -120, 113, -122
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT1 = {
            87, 32, -64, 64, -39, 107, 0, 3
    };
}
