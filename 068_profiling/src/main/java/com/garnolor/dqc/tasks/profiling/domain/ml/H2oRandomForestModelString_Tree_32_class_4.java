/*
 * Walks one fixed decision tree over data, where a GRPSPLIT0 match on data[31] returns 1 before
 * any other test. Leaves are 0, 1 or 0.11904762.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_4 {
    static final double score0(double[] data) {
        // GRPSPLIT0 is read with bit offset 23, while the other tables use 0. On one path,
        // data[49] is tried against GRPSPLIT1 and, deeper down, against GRPSPLIT2.
        double pred = GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? 1.0F : (data[41] < 11.0D ? 0.0F : (data[59] < 0.5D ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 1.0F : (data[39] < 33.5D ? (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? 1.0F : (data[82] < 0.5D ? (data[27] < 0.5000000596046448D ? (data[76] < 0.5D ? 1.0F : 0.0F) : 0.0F) : 1.0F)) : (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48]) ? (data[29] < 0.5000000596046448D ? 0.0F : (data[73] < 0.5D ? 0.11904762F : 0.0F)) : 0.0F))) : 1.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 0, -128, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{0, 1, 0, 0};
    public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
}
