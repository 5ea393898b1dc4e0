/*
 * Scores one feature row by following a fixed decision tree to a leaf constant. An equality test
 * on data[6] and thresholds on data[56], data[71] and data[2] choose the branch, along with
 * membership tests of the truncated codes from data[49], data[47] and data[31]. The bit offset
 * passed to each membership test (10, 0 or 1) is subtracted from the code before its bit is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_2 {
    static final double score0(double[] data) {
        double pred;
        if (data[6] != (double)8.0F) {
            if (data[56] < (double)0.5F) {
                if (!GenModel.bitSetContains(GRPSPLIT0, 10, (int)data[49])) {
                    if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
                        if (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])) {
                            pred = -0.09568515F;
                        } else {
                            pred = -0.09565273F;
                        }
                    } else if (data[71] < (double)0.5F) {
                        pred = -0.09565722F;
                    } else {
                        pred = -0.09566981F;
                    }
                } else {
                    pred = 0.051158F;
                }
            } else {
                pred = 0.09567648F;
            }
        } else if (data[2] < (double)83.5F) {
            pred = -0.095662534F;
        } else {
            pred = 0.062134728F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-99, -102, 49, 1};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -2, -1, 31};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -1, -1, -1, -1, -2, -1, -1, -1, 3};
}
