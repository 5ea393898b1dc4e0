/*
 * Returns 0 unless data[37] is not below 849.5, data[12] is under 1.5, data[1] is under 997.5 and
 * data[47] is in GRPSPLIT0. After that, data[30] chooses between tests on data[37] and data[16] or
 * on data[5] and data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_13 {
    static final double score0(double[] data) {
        double pred = data[37] < 849.5
                ? 0.0F : (data[12] < 1.5
                ? (data[1] < 997.5
                ? (!GenModel.bitSetContains(
                GRPSPLIT0, 0, (int) data[47]) ? 0.0F : (data[30] < 0.6093750596046448
                ? (data[37] < 871.0 ? 1.0F : (data[30] < 0.5959964990615845 ? (data[16] < 0.05000000447034836 ? 0.0F : 1.0F) : 0.0F))
                : (data[5] < 29.45309066772461 ? (data[1] < 964.0 ? 1.0F : 0.0F) : 0.0F)))
                : 0.0F)
                : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0};
}
