package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One tree of the gradient-boosted model, scoring class 1 at tree 70.
 */
class H2oGradientBoostingMachinesModel_Tree_70_class_1 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // The double negation means equality: only a value of exactly 10 takes this branch. NaN
        // goes to the else branch.
        if (!(data[8] != 10)) {
            if (!(data[37] < 995.5)) {
                pred = 0.08967839f;
            } else {
                pred = -0.0956532f;
            }
        } else {
            // NaN fails the < test and so goes to this first branch.
            if (!(data[37] < 2322.5)) {
                if (!(data[23] < 0.1406250149011612)) {
                    pred = -0.0956553f;
                } else {
                    pred = -0.0957028f;
                }
            } else {
                // The (int) cast maps NaN to 0 before the bit-set lookup.
                if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
                    if (!(data[55] < 0.5)) {
                        pred = -0.09568413f;
                    } else {
                        if (!(data[2] < 446.5)) {
                            pred = 0.032485817f;
                        } else {
                            pred = -0.09570693f;
                        }
                    }
                } else {
                    pred = 0.066253506f;
                }
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            0, 0, 2, 0
    };
}
