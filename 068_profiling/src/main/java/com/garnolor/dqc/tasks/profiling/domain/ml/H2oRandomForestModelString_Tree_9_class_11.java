/*
 * Evaluates one decision tree on a feature row. Below 995.5 in data[37], six gates must all pass
 * before data[3] decides: two bitset hits, data[11], data[28], data[23] and data[21]. From 995.5
 * up, data[77] and a bitset over data[47] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_11 {
    static final double score0(double[] data) {
        double pred = (   (data[37] < 995.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]))
                ? 0.0F
                 :(   (data[11] < 5.5)
                ? 0.0F
                 :(   (data[28] < 0.9882813692092896)
                ? 0.0F
                 :(   (data[23] < 0.8984376192092896)
                ? 0.0F
                : (   (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]))
                ? 0.0F
                : (   (data[21] < 0.5000000596046448)
                ? (   (data[3] < 31.0)
                ? 0.0F
                : (   (data[3] < 128.0)
                ? 1.0F
                : 0.0F ))
                : 0.0F ))))))
                : (   (data[77] < 0.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))
                ? 0.0F
                : 1.0F )
                : 0.0F ));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
    /**
     * Same bytes as GRPSPLIT0, but applied to data[48] rather than data[45].
     */
    public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[] {0, 0, 16, 0};
}
