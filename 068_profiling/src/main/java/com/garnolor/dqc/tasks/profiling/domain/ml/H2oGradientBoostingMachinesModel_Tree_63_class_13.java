/*
 * Scores one feature row by walking a fixed decision tree to a leaf constant. A data[16] below
 * about 0.0493 leads to a branch of negative leaves, split on data[10], a data[48] lookup in
 * GRPSPLIT0, data[42], data[71] and data[37]. Otherwise a data[47] lookup in GRPSPLIT1 and data[1]
 * pick the result.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_13 {
    static final double score0(double[] data) {
        double pred;
        if (data[16] < (double)0.0493164137005806F) {
            if (data[10] != (double)2.0F) {
                if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
                    pred = -0.095655896F;
                } else if (data[42] < (double)99.90406799316406F) {
                    if (data[71] < (double)0.5F) {
                        pred = -0.09565387F;
                    } else {
                        pred = -0.09565512F;
                    }
                } else {
                    pred = -0.095653534F;
                }
            } else if (data[37] < (double)937.5F) {
                pred = -0.0956541F;
            } else {
                pred = -0.09565731F;
            }
        } else if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
            pred = -0.09566325F;
        } else if (data[1] < (double)923.5F) {
            pred = 0.08172511F;
        } else {
            pred = 0.09009302F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, -81, -17, -2};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
