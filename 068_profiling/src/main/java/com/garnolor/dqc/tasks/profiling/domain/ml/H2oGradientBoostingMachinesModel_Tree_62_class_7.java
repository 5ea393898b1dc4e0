/*
 * Returns the leaf constant of a fixed decision tree for one feature row. The root looks up the
 * truncated data[49] code in GRPSPLIT0 with offset 6. A hit yields 0.094311364, and a miss leads
 * to threshold tests on data[23], data[10], data[2], data[71], data[37], data[8] and data[25].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_7 {
    static final double score0(double[] data) {
        double pred;
        if (!GenModel.bitSetContains(GRPSPLIT0, 6, (int)data[49])) {
            if (data[23] < (double)0.9355469942092896F) {
                if (data[10] != (double)2.0F) {
                    if (data[2] < (double)2790.5F) {
                        if (data[71] < (double)0.5F) {
                            pred = -0.09565406F;
                        } else {
                            pred = -0.095655255F;
                        }
                    } else {
                        pred = -0.09565701F;
                    }
                } else if (data[37] < (double)915.5F) {
                    pred = -0.09565437F;
                } else {
                    pred = -0.09565972F;
                }
            } else if (data[8] < (double)5.5F) {
                pred = 0.094167106F;
            } else if (data[25] < (double)0.0390625037252903F) {
                if (data[2] < (double)409.5F) {
                    pred = -0.095654696F;
                } else {
                    pred = -0.09565252F;
                }
            } else {
                pred = -0.09566471F;
            }
        } else {
            pred = 0.094311364F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-127, -96, 25, 18};
}
