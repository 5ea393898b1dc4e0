/*
 * Walks a decision tree that returns 1 only when data[37] is under 283.5, data[29] is near 0,
 * data[8] is at least 9.5, data[49] is in GRPSPLIT0 and data[13] is under 0.5. After that,
 * data[24], data[1], data[23], data[21] and data[7] must also pass.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_10 {
    static final double score0(double[] data) {
        double pred =  data[37] < 283.5
                ? (data[29] < 0.003906250465661287
                ? (data[8] < 9.5 ? 0.0F
                : (!GenModel.bitSetContains(
                GRPSPLIT0, 0, (int) data[49]) ? 0.0F : (data[13] < 0.5
                ? (data[24] < 0.5000000596046448
                ? (data[1] < 269.5
                ? (data[23] < 0.3500000238418579
                ? (data[21] < 0.17500002682209015 ? (data[7] < 2.4385030269622803 ? 1.0F : 0.0F) : 0.0F)
                : 1.0F)
                : (data[1] < 278.0 ? 1.0F : 0.0F))
                : 0.0F)
                : 0.0F)))
                : 0.0F)
                : 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0};
}
