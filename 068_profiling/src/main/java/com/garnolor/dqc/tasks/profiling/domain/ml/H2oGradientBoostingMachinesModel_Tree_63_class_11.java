/*
 * Walks a fixed decision tree over one feature row and returns the leaf constant reached. A
 * threshold of 173.5 on data[3] divides the rows. Below it, a truncated data[47] code in GRPSPLIT0
 * gives 0.0956623, and all others are split on data[10], data[5], data[31] and either data[1] or
 * data[37]. At or above it, or NaN, data[30], data[29] and data[23] choose among four negative
 * leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_11 {
    static final double score0(double[] data) {
        double pred;
        if (data[3] < (double)173.5F) {
            if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
                if (data[10] != (double)2.0F) {
                    if (data[5] < (double)15.226545333862305F) {
                        if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) {
                            pred = -0.095654905F;
                        } else {
                            pred = -0.0956531F;
                        }
                    } else if (data[1] < (double)1329.5F) {
                        pred = -0.09565238F;
                    } else {
                        pred = -0.09565364F;
                    }
                } else if (data[37] < (double)937.5F) {
                    pred = -0.09565417F;
                } else {
                    pred = -0.09566125F;
                }
            } else {
                pred = 0.0956623F;
            }
        } else if (data[30] < (double)0.9980469942092896F) {
            if (data[29] < (double)0.0859375149011612F) {
                if (data[23] < (double)0.01562500186264515F) {
                    pred = -0.09565224F;
                } else {
                    pred = -0.095652215F;
                }
            } else {
                pred = -0.09565274F;
            }
        } else {
            pred = -0.095699206F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -9, -9, 127, -1, -1, -1, -1, -1, -1, 1};
}
