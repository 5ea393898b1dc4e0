/*
 * Returns 0 unless data[37] is under 405.5 and data[29] is not below 0.998. Then a data[48] code
 * in GRPSPLIT0 gives 1, and any other code depends on data[9] and data[27].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_19 {
    static final double score0(double[] data) {
        double pred = data[37] < 405.5
                ? (data[29] < 0.9980469942092896
                ? 0.0F : (!GenModel.bitSetContains(
                GRPSPLIT0, 0, (int) data[48]) ? (data[9] < 11.5 ? (data[27] < 0.4140625596046448 ? 0.0F : 1.0F) : 0.0F)
                : 1.0F))
                : 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) -128};
}
