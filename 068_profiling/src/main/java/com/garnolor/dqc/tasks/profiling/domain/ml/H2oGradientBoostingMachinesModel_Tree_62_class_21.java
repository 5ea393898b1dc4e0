/*
 * Walks a fixed decision tree over one feature row to a leaf constant. The root looks up the
 * truncated data[48] code in GRPSPLIT0, and a code outside that set ends at -0.09581957 before any
 * threshold is read. Inside the set, data[9] divides the rows between two branches. One tests
 * data[39] and makes category tests on data[31]; the other tests data[5] twice at nested
 * thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_21 {
    static final double score0(double[] data) {
        double pred;
        if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            pred = -0.09581957F;
        } else if (data[9] < (double)9.5F) {
            if (data[39] < (double)49.5F) {
                if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) {
                    if (data[39] < (double)11.5F) {
                        pred = -0.09565812F;
                    } else {
                        pred = -0.09565434F;
                    }
                } else if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])) {
                    pred = -0.09565279F;
                } else {
                    pred = -0.09565231F;
                }
            } else {
                pred = -0.096777335F;
            }
        } else if (data[5] < (double)8.113272666931152F) {
            // This test is nested under data[5] < 8.113, so it splits that range further. A value
            // of 5.0 gives -0.0499329, while 7.0 goes on to the data[71] test.
            if (data[5] < (double)5.956636428833008F) {
                pred = -0.0499329F;
            } else if (data[71] < (double)0.5F) {
                pred = 0.0057657096F;
            } else {
                pred = 0.09608604F;
            }
        } else if (data[71] < (double)0.5F) {
            if (data[27] < (double)0.01562500186264515F) {
                pred = -0.095667034F;
            } else {
                pred = -0.09565827F;
            }
        } else {
            pred = -0.09569856F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, 47, -1, -2, 1};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -9, -1, 3};
    public static final byte[] GRPSPLIT2 = new byte[]{49, -20, -81, -1, -81, -1, -1, 126, -1, -33, 6};
}
