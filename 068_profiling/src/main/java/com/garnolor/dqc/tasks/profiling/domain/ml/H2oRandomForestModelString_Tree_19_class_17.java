/*
 * Evaluates a fixed decision tree on one row of doubles and returns 0.0, 1.0, 0.5 or 0.75. data[2]
 * at 865.5 picks the side. Below it, a GRPSPLIT0 hit on data[48] leads to a test on data[9];
 * otherwise data[12] is split at 1.5 and then 0.5. Above it, data[55] chooses between splits on
 * data[25] and data[1] or on data[11] and data[16].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_17 {

    /**
     * Only entries on the taken path are read, so a short array fails only when the row reaches a
     * missing index.
     */
    static final double score0(double[] data) {
        // Example: data[2] = 900, data[55] = 0, data[25] = 1.0 and data[1] = 900 give 0.75, and
        // data[1] = 800 gives 1.0. The 0.5 leaf needs data[48] outside GRPSPLIT0, data[12] from
        // 0.5 up to 1.5, data[11] below 15.5, data[39] below 33.5, data[42] not below 99.08,
        // data[41] below 20, data[46] in GRPSPLIT3 and data[8] not below 5.5. data[48] is checked
        // again, against GRPSPLIT2, further down the path through data[31].
        double pred = (data[2] <  865.5
                    ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                    ? (data[12] <  1.5
                    ? (data[12] <  0.5
                    ? (data[41] <  26.0
                    ? 1.0F
                    : 0.0F)
                    : (data[11] <  15.5
                    ? (data[39] <  33.5
                    ? (data[42] <  99.07894897460938
                    ? (data[11] <  14.0
                    ? (data[23] <  0.07500000298023224
                    ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])
                    ? (data[5] <  11.172330856323242
                    ? 0.0F
                    : (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])
                    ? (data[13] <  0.5
                    ? 0.0F
                    : 1.0F)
                    : 0.0F))
                    : 0.0F)
                    : 0.0F)
                    : 1.0F)
                    : (data[41] <  20.0
                    ? (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[46])
                    ? (data[8] <  5.5
                    ? 0.0F
                    : 0.5F)
                    : 0.0F)
                    : 0.0F))
                    : 0.0F)
                    : 0.0F))
                    : 0.0F)
                    : (data[9] <  11.5
                    ? 0.0F
                    : 1.0F))
                    : (data[55] <  0.5
                    ? (data[25] <  0.9921876192092896
                    ? 0.0F
                    : (data[1] <  886.5
                    ? 1.0F
                    : 0.75F))
                    : (data[11] <  11.5
                    ? (data[16] <  0.16760002076625824
                    ? 0.0F
                    : 1.0F)
                    : 1.0F)));
        return pred;
    }

    /**
     * GRPSPLIT1 to GRPSPLIT3 hold equal bytes but are checked against data[31], data[48] and
     * data[46], each cast to int.
     */
    public static final byte[] GRPSPLIT0 = {4, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT3 = {1, 0, 0, 0};
}
