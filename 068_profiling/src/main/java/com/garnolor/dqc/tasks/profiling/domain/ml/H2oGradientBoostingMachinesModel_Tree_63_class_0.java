/*
 * Returns the leaf constant of a fixed decision tree for one feature row. A data[7] of about 3.486
 * or more, or NaN, gives 0.031285293 directly. Otherwise a truncated data[48] code found in
 * GRPSPLIT0 gives 0.09566046, and the remaining rows are split on data[50], data[10], data[22],
 * data[1] and data[23].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_0 {
    static final double score0(double[] data) {
        double pred;
        if (data[7] < (double)3.485917091369629F) {
            if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
                if (data[50] < (double)0.5F) {
                    if (data[10] < (double)1.5F) {
                        if (data[22] < (double)0.001730617368593812F) {
                            pred = -0.095654346F;
                        } else {
                            pred = -0.09565881F;
                        }
                    } else if (data[1] < (double)625.5F) {
                        pred = -0.09566547F;
                    } else {
                        pred = -0.09565658F;
                    }
                } else if (data[1] < (double)781.5F) {
                    pred = 0.08654188F;
                } else if (data[23] < (double)0.5000000596046448F) {
                    pred = -0.09565259F;
                } else {
                    pred = -0.095652215F;
                }
            } else {
                pred = 0.09566046F;
            }
        } else {
            pred = 0.031285293F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{96, 0, 35, 0};
}
