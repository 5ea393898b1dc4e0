/*
 * Walks one fixed decision tree over data, first branching on whether data[6] is exactly 15, and
 * returns 0, 1 or 0.7777778.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_7 {
    static final double score0(double[] data) {
        // GRPSPLIT1 is read with bit offset 32, while the other two tables use offset 0.
        double pred = data[6] != 15.0D ? (data[12] < 2.5D ? (data[27] < 0.009765625931322575D ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (GenModel.bitSetContains(GRPSPLIT1, 32, (int) data[47]) ? 1.0F : 0.0F) : 0.0F) : 0.0F) : (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? 1.0F : (data[23] < 0.9335938692092896D ? 0.0F : (data[25] < 0.01562500186264515D ? 0.7777778F : 0.0F)))) : (data[27] < 0.5371094346046448D ? 1.0F : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1};
    public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 32, 0};
}
