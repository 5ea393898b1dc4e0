/*
 * Walks a fixed decision tree of numeric tests over one feature row and returns the leaf constant
 * reached. Only an exact data[6] of 29.0 gives the positive 0.095654815. Every other row, NaN
 * included, is split on data[10], data[71], data[42], data[39], data[41], data[75] and data[37]
 * into negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_62_class_9 {
    static final double score0(double[] data) {
        double pred;
        if (data[6] != (double)29.0F) {
            if (data[10] != (double)2.0F) {
                if (data[71] < (double)0.5F) {
                    if (data[42] < (double)99.90406799316406F) {
                        if (data[39] < (double)33.5F) {
                            pred = -0.09565389F;
                        } else {
                            pred = -0.09565406F;
                        }
                    } else {
                        pred = -0.095653705F;
                    }
                } else if (data[41] < (double)21.5F) {
                    pred = -0.09565637F;
                } else if (data[75] < (double)0.5F) {
                    pred = -0.09565286F;
                } else {
                    pred = -0.09565236F;
                }
            } else if (data[37] < (double)937.5F) {
                pred = -0.09565424F;
            } else {
                pred = -0.09565765F;
            }
        } else {
            pred = 0.095654815F;
        }

        return pred;
    }
}
