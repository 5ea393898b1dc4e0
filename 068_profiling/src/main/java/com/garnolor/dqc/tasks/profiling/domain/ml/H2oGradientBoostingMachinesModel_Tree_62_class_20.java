/*
 * Returns the leaf constant of a fixed decision tree for one feature row. A data[59] of 0.5 or
 * more, or NaN, skips the category and numeric tests and is split only on data[7]. Below that, a
 * truncated data[34] code found in GRPSPLIT0 with offset 2 gives 0.091637045.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_20 {
    static final double score0(double[] data) {
        double pred;
        if (data[59] < (double)0.5F) {
            if (!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[34])) {
                if (data[10] != (double)2.0F) {
                    if (data[42] < (double)99.90406799316406F) {
                        if (data[5] < (double)15.226545333862305F) {
                            pred = -0.09565608F;
                        } else {
                            pred = -0.09565369F;
                        }
                    } else {
                        pred = -0.09565993F;
                    }
                } else if (data[2] < (double)892.5F) {
                    pred = -0.095654495F;
                } else {
                    pred = -0.09566187F;
                }
            } else {
                pred = 0.091637045F;
            }
        } else if (data[7] < (double)1.2211147546768188F) {
            pred = 0.017118625F;
        } else {
            pred = 0.096021935F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{25, -17, -3, -1, -1, -1, -1, -2, 119, 63};
}
