/*
 * Scores one feature row by walking a fixed decision tree to a leaf constant. Three byte tables
 * drive the category tests. A truncated data[48] code in GRPSPLIT0 ends at 0.09461037. Otherwise a
 * data[47] lookup in GRPSPLIT1 chooses between a shallow branch on data[2] and data[31] and a
 * deeper one built on data[5], data[8], data[9], data[28], data[12] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_5 {
    static final double score0(double[] data) {
        double pred;
        if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
                if (data[2] < (double)390.5F) {
                    if (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])) {
                        pred = -0.09565444F;
                    } else {
                        pred = -0.09565413F;
                    }
                } else {
                    pred = -0.095658146F;
                }
            } else if (data[5] < (double)15.226545333862305F) {
                if (data[8] < (double)9.5F) {
                    if (data[9] < (double)7.5F) {
                        pred = -0.0956525F;
                    } else {
                        pred = -0.095654234F;
                    }
                } else {
                    pred = -0.09569261F;
                }
            } else if (data[28] < (double)0.0507812574505806F) {
                // Reached only with data[5] of at least 15.2265 and data[28] below 0.0508. Here
                // data[12]=2 gives 0.09247855, the only positive leaf under this root branch,
                // while 3 gives -0.095652476.
                if (data[12] < (double)2.5F) {
                    pred = 0.09247855F;
                } else {
                    pred = -0.095652476F;
                }
            } else if (data[37] < (double)4842.5F) {
                pred = -0.09565305F;
            } else {
                pred = -0.09566205F;
            }
        } else {
            pred = 0.09461037F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{16, 10, -120, 6};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, 115, -2, -2, -1, 31};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -9, -1, -1, -2, -1, -1, 3};
}
