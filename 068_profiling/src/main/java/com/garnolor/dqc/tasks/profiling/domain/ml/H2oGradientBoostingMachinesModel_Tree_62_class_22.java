/*
 * Scores one feature row on a fixed decision tree made of numeric tests only, returning the leaf
 * constant reached. Any data[14] of about 0.52 or more, or NaN, gives 0.095681615 at once.
 * Otherwise data[24], data[10], data[9], data[71], data[75] and data[37] refine the result.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_62_class_22 {
    static final double score0(double[] data) {
        double pred;
        if (data[14] < (double)0.5205078721046448F) {
            if (data[24] < (double)0.5009766221046448F) {
                if (data[10] != (double)2.0F) {
                    // NaN differs from 10.0, so a NaN in data[9] follows the data[71] branch.
                    if (data[9] != (double)10.0F) {
                        if (data[71] < (double)0.5F) {
                            pred = -0.095653795F;
                        } else {
                            pred = -0.09565563F;
                        }
                    } else if (data[75] < (double)0.5F) {
                        pred = -0.095654204F;
                    } else {
                        pred = -0.09565236F;
                    }
                } else if (data[37] < (double)915.5F) {
                    pred = -0.0956544F;
                } else {
                    pred = -0.09565745F;
                }
            } else {
                pred = 0.090126365F;
            }
        } else {
            pred = 0.095681615F;
        }

        return pred;
    }
}
