package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One tree of the gradient-boosted model, scoring class 2 at tree 70.
 */
class H2oGradientBoostingMachinesModel_Tree_70_class_2 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // Only a value of exactly 9 takes this branch.
        if (!(data[6] != 9)) {
            pred = 0.06770482f;
        } else {
            // The 0.5 threshold splits an indicator column. NaN takes this first branch.
            if (!(data[58] < 0.5)) {
                pred = -0.09569354f;
            } else {
                if (!(data[12] < 3.5)) {
                    if (!(data[7] < 1.7533955574035645)) {
                        if (!(data[25] < 0.01562500186264515)) {
                            pred = -0.09566164f;
                        } else {
                            pred = -0.09565652f;
                        }
                    } else {
                        pred = 0.083714664f;
                    }
                } else {
                    if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) {
                        pred = -0.095657445f;
                    } else {
                        // The category from data[49] is tested with an offset of 4.
                        if (!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[49])) {
                            pred = -0.07651126f;
                        } else {
                            pred = 0.09378477f;
                        }
                    }
                }
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            -1, -33, -33, 110, -16, -65, -4, -3, -3, -17, 7
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT1 = {
            77, -65, 76, 72
    };
}
