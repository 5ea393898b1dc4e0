/*
 * Maps one row of numeric features to a single leaf value by walking a fixed binary tree of
 * threshold, equality and category-membership tests. score0 keeps no state of its own. The four
 * byte tables are its only shared data, and it reads them through GenModel.bitSetContains to
 * decide whether a truncated category code falls in a set. Reaching a leaf assigns pred once, and
 * the method returns it unchanged.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_16 {
    static final double score0(double[] data) {
        double pred;
        // A NaN in data[6] compares unequal to 3.0, so it takes this branch. Only an exact 3.0
        // skips every other test and yields 0.08831666.
        if (data[6] != (double)3.0F) {
            if (data[5] < (double)4.556636333465576F) {
                if (data[43] < (double)88.33705139160156F) {
                    if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])) {
                        if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) {
                            pred = -0.095653206F;
                        } else {
                            pred = -0.0956528F;
                        }
                    } else {
                        pred = 0.06652443F;
                    }
                } else {
                    pred = 0.09570668F;
                }
            } else if (data[42] < (double)98.89666748046875F) {
                if (!GenModel.bitSetContains(GRPSPLIT2, 3, (int)data[47])) {
                    if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])) {
                        pred = -0.095708676F;
                    } else {
                        pred = -0.095654964F;
                    }
                } else if (data[50] < (double)0.5F) {
                    pred = 0.08501778F;
                } else {
                    pred = -0.09565227F;
                }
            } else {
                pred = -0.09567964F;
            }
        } else {
            pred = 0.08831666F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -65, -33, -9, -13, -1, -1, -1, -1, 3};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -9, -1, -1, -1, -3, -1, -1, -1, -1, 1};
    public static final byte[] GRPSPLIT2 = new byte[]{25, 1, 19, 72};
    public static final byte[] GRPSPLIT3 = new byte[]{-1, -1, -3, -1, -1, 7};
}
