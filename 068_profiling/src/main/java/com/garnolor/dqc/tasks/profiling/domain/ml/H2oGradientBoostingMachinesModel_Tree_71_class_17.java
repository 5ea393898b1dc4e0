/*
 * Walks a fixed decision tree and returns its leaf. The root splits on data[29]. The right side
 * tests data[48] against GRPSPLIT1 and then GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_17 {
    static final double score0(double[] data) {
        // Leaf 0.0 is reached when data[29] >= 0.00098, data[10] is exactly 1.0, data[39] < 71.5,
        // and data[48] is in GRPSPLIT1 but not GRPSPLIT2. A NaN in data[29] takes that right side.
        double pred = (data[29] < 0.0009765626164153218D ? (data[1] < 111.5D ? (data[3] < 38.5D ? 0.06613505F : -0.09567114F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[43] < 99.91229248046875D ? (data[2] < 4997.5D ? -0.095654204F : -0.095656276F) : -0.09567303F) : 0.09552823F)) : (data[10] != 1.0D ? (data[5] < 14.141181945800781D ? (data[4] < 880.5D ? -0.09565298F : -0.095655225F) : -0.09568328F) : (data[39] < 71.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (data[9] < 19.0D ? -0.09565223F : -0.09565502F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? 0.0F : -0.09565592F)) : -0.095667444F)));
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{38, 72, 6, 0};
    /**
     * Checked before GRPSPLIT2 on the same data[48] value. A miss here skips GRPSPLIT2 and splits
     * on data[9].
     */
    public static final byte[] GRPSPLIT1 = new byte[]{-3, -33, 127, 127};
    public static final byte[] GRPSPLIT2 = new byte[]{-3, -33, 127, -1};
}
