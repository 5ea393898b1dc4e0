/*
 * Returns the leaf constant of a fixed decision tree for one feature row. A data[58] of 0.5 or
 * more, or NaN, gives 0.095719926 directly. Otherwise a truncated data[31] code in GRPSPLIT0
 * (offset 4) gives 0.095668495. The remaining rows are split on data[5], data[1], data[0],
 * data[27] and a data[49] lookup in GRPSPLIT1 (offset 4).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_4 {
    static final double score0(double[] data) {
        double pred;
        if (data[58] < (double)0.5F) {
            if (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31])) {
                if (data[5] < (double)4.556636333465576F) {
                    if (data[1] < (double)223.5F) {
                        // Example: data[1]=100 with data[0]=1000 reaches 0.035155002, while
                        // data[0]=500 gives -0.09567847.
                        if (data[0] < (double)947.5F) {
                            pred = -0.09567847F;
                        } else {
                            pred = 0.035155002F;
                        }
                    } else {
                        pred = 0.09492256F;
                    }
                } else if (!GenModel.bitSetContains(GRPSPLIT1, 4, (int)data[49])) {
                    if (data[27] < (double)0.01562500186264515F) {
                        pred = -0.095662355F;
                    } else {
                        pred = -0.09565442F;
                    }
                } else {
                    pred = 0.0866076F;
                }
            } else {
                pred = 0.095668495F;
            }
        } else {
            pred = 0.095719926F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-125, 12, 40, 4, 0, -56, 0, 68, -8, 69};
    public static final byte[] GRPSPLIT1 = new byte[]{9, -102, -20, 72};
}
