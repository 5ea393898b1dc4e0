/*
 * Returns the leaf constant of a fixed decision tree for one feature row. data[0] is tested first
 * at 601.5, and again at 300.5 inside the lower range, with data[6], data[9], a data[49] lookup in
 * GRPSPLIT0 and data[7] below that. Rows at 601.5 or above, or NaN, are split on data[8],
 * data[10], data[43], data[39] and data[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_12 {
    static final double score0(double[] data) {
        double pred;
        if (data[0] < (double)601.5F) {
            if (data[6] < (double)39.0F) {
                if (data[0] < (double)300.5F) {
                    if (data[9] < (double)17.5F) {
                        pred = -0.09565737F;
                    } else {
                        pred = -0.09565321F;
                    }
                } else if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])) {
                    pred = -0.0956527F;
                } else if (data[7] < (double)1.1628152132034302F) {
                    pred = -0.095652364F;
                } else {
                    pred = -0.09565279F;
                }
            } else {
                pred = -0.09569257F;
            }
        } else if (data[8] < (double)33.0F) {
            if (data[10] != (double)2.0F) {
                if (data[43] < (double)99.88839721679688F) {
                    if (data[39] < (double)17.5F) {
                        pred = -0.095652945F;
                    } else {
                        pred = -0.09565341F;
                    }
                } else {
                    pred = -0.09565335F;
                }
            } else {
                pred = -0.09565647F;
            }
        } else if (data[30] < (double)0.5859375596046448F) {
            pred = 0.02328262F;
        } else {
            pred = 0.09566151F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-3, -17, -3, -2, 15};
}
