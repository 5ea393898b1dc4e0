/*
 * Returns 1 only when data[27] is under 0.00146 and the data[31] code is found in GRPSPLIT0 with
 * offset 26; otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_8 {
    static final double score0(double[] data) {
        double pred = data[27] < 0.0014648439828306437
                ? (!GenModel.bitSetContains(
                GRPSPLIT0, 26, (int) data[31]) ? 0.0F : 1.0F)
                : 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{
            (byte) 3, (byte) 0, (byte) 6, (byte) 0, (byte) 0, (byte) 0, (byte) 56, (byte) 1};
}
