package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One tree of the gradient-boosted model, scoring class 4 at tree 70.
 */
class H2oGradientBoostingMachinesModel_Tree_70_class_4 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // NaN fails the < test and so gets the first leaf.
        if (!(data[36] < 968.5)) {
            pred = 0.079630986f;
        } else {
            // A missing value in data[6] goes to this first branch, the same way as values of 3 or
            // more.
            if (!(data[6] < 3)) {
                if (!(data[22] < 0.002843156922608614)) {
                    pred = 0.064526804f;
                } else {
                    // The (int) cast maps NaN to category 0 before the lookup.
                    if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) {
                        if (!(data[10] != 2)) {
                            pred = -0.095654815f;
                        } else {
                            pred = -0.06647917f;
                        }
                    } else {
                        pred = 0.08322137f;
                    }
                }
            } else {
                pred = 0.057774518f;
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            0, 16, -128, 0
    };
}
