/*
 * Scores one feature row on a fixed decision tree and returns the leaf constant reached. An exact
 * data[6] of 10.0 gives 0.03245521 at once. Otherwise a truncated data[47] code in GRPSPLIT0 gives
 * 0.05421291, and other rows are split on data[55], data[1], data[30] and data[43].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_1 {
    static final double score0(double[] data) {
        double pred;
        if (data[6] != (double)10.0F) {
            if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
                if (data[55] < (double)0.5F) {
                    if (data[1] < (double)222.5F) {
                        if (data[30] < (double)0.9531251192092896F) {
                            pred = -0.09565556F;
                        } else {
                            pred = -0.09590232F;
                        }
                    } else if (data[43] < (double)94.29829406738281F) {
                        pred = -0.044328973F;
                    } else {
                        pred = 0.06570562F;
                    }
                } else {
                    pred = -0.09573924F;
                }
            } else {
                pred = 0.05421291F;
            }
        } else {
            pred = 0.03245521F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 2, 0};
}
