/*
 * Scores a feature row by walking down a fixed decision tree and returning the constant at the
 * leaf it reaches. Numeric tests use strict less-than against float thresholds widened to double.
 * Two category tests look up the truncated codes from data[48] and data[47] in the byte tables
 * below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_17 {
    static final double score0(double[] data) {
        double pred;
        // Less-than is false for NaN, so a NaN in data[42] falls through to the 0.019377556 leaf
        // without any other feature being read.
        if (data[42] < (double)99.91606140136719F) {
            if (data[25] < (double)0.9931641817092896F) {
                if (data[7] < (double)3.485917091369629F) {
                    if (data[10] != (double)2.0F) {
                        if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
                            pred = -0.09565863F;
                        } else {
                            pred = -0.039828774F;
                        }
                    } else if (data[2] < (double)936.5F) {
                        pred = -0.09565768F;
                    } else {
                        pred = -0.09571503F;
                    }
                } else {
                    pred = -0.095749326F;
                }
            } else if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
                pred = -0.095653445F;
            } else if (data[8] < (double)15.5F) {
                pred = 0.095714055F;
            } else {
                pred = 0.09565508F;
            }
        } else {
            pred = 0.019377556F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, -41, 119, 127};
    public static final byte[] GRPSPLIT1 = new byte[]{36, 64, 6, 0};
}
