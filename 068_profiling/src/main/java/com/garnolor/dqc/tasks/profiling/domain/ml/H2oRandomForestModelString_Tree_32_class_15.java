/*
 * Walks one fixed decision tree over data, with three bit sets driving its categorical splits, and
 * returns 0, 1 or 0.6666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_15 {
    static final double score0(double[] data) {
        // data[49] is tested against GRPSPLIT0 or GRPSPLIT2, depending on whether data[6] is
        // exactly 13. A NaN cast to int becomes 0 before the lookup. The 0.6666667F leaf widens to
        // about 0.6666666865.
        double pred = data[6] != 13.0D ? (data[37] < 6828.5D ? (data[71] < 0.5D ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[72] < 0.5D ? 0.0F : (data[7] < 1.4194153547286987D ? 0.0F : 1.0F)) : 0.0F) : (data[12] < 3.5D ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[46]) ? 1.0F : 0.0F) : 1.0F)) : (data[3] < 521.5D ? 0.0F : 1.0F)) : (data[27] < 0.5000000596046448D ? (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? 1.0F : (data[37] < 157.5D ? 0.0F : (data[71] < 0.5D ? 1.0F : (data[37] < 638.5D ? 1.0F : 0.6666667F)))) : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{16, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 0, 1};
}
