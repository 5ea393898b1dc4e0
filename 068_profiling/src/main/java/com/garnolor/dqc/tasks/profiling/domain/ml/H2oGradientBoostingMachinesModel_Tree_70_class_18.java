package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One tree of the gradient-boosted model, scoring class 18 at tree 70.
 */
class H2oGradientBoostingMachinesModel_Tree_70_class_18 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // The (int) cast maps NaN to category 0 before the lookup.
        if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
            // The 0.5 threshold separates 0 from 1 for an indicator column. NaN takes this first
            // branch.
            if (!(data[82] < 0.5)) {
                pred = 0.08168357f;
            } else {
                if (!(data[55] < 0.5)) {
                    pred = -0.09566493f;
                } else {
                    if (!(data[16] < 0.0937500149011612)) {
                        pred = 0.06540163f;
                    } else {
                        // Column 47 is tested again here, with an offset of 1.
                        if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) {
                            pred = -0.09565389f;
                        } else {
                            pred = 0.08582109f;
                        }
                    }
                }
            }
        } else {
            pred = 0.053883873f;
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            0, 22, 0, 0
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT1 = {
            97, 27, 71, 6, 1, 4
    };
}
