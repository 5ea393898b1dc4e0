/*
 * Walks one fixed decision tree over data. A data[18] not below about 0.0559 returns 1 at once,
 * and so does a data[51] not below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_0 {
    static final double score0(double[] data) {
        // The GRPSPLIT0 lookup of data[32] uses bit offset 56 with a one-byte table.
        double pred = data[18] < 0.05588867515325546D ? (data[51] < 0.5D ? (GenModel.bitSetContains(GRPSPLIT0, 56, (int) data[32]) ? 1.0F : (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 1.0F : (data[71] < 0.5D ? (data[12] < 9.5D ? 0.0F : (data[9] < 105.5D ? 1.0F : 0.0F)) : 0.0F))) : 1.0F) : 1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1};
    public static final byte[] GRPSPLIT1 = new byte[]{-112, 0, 4, 0};
}
