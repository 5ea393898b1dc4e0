/*
 * Scores one feature row by walking a fixed decision tree to a leaf constant. Four byte tables
 * back the category tests, which read truncated codes from data[45], data[47], data[48] and
 * data[44]. A data[45] code outside GRPSPLIT0 leads to a branch of negative leaves split on
 * data[10], data[5], data[4] and data[37]. A code inside GRPSPLIT0 ends in one of two positive
 * leaves, chosen by the data[44] lookup.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_8 {
    static final double score0(double[] data) {
        double pred;
        if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])) {
            if (data[10] != (double)2.0F) {
                if (data[5] < (double)15.226545333862305F) {
                    if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47])) {
                        if (data[8] < (double)7.5F) {
                            pred = -0.09565463F;
                        } else {
                            pred = -0.09565582F;
                        }
                    } else if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])) {
                        pred = -0.095653616F;
                    } else {
                        pred = -0.09565281F;
                    }
                } else if (data[4] < (double)4273.5F) {
                    if (data[37] < (double)937.5F) {
                        pred = -0.095652446F;
                    } else {
                        pred = -0.09565228F;
                    }
                } else {
                    pred = -0.09565368F;
                }
            } else if (data[37] < (double)937.5F) {
                pred = -0.095654234F;
            } else {
                pred = -0.09565764F;
            }
        } else if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[44])) {
            pred = 0.09565356F;
        } else {
            pred = 0.09565536F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{32, -44, 7, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-81, -5, -37, 127, -1, 15};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -41, 119, 127};
    public static final byte[] GRPSPLIT3 = new byte[]{0, -58, 4, 0};
}
