/*
 * Walks one feature row through a fixed decision tree split on data[37] at 800.5. The smaller side
 * chains category tests on data[34] and data[47] with thresholds on data[3], data[29], data[26],
 * data[43] and data[2]; the larger side uses data[29], data[2], data[12] and data[39]. Leaves are
 * 0, 1 or 0.4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_16 {
    static final double score0(double[] data) {
        double pred = data[37] < 800.5
                ? (data[29] < 0.0625000074505806
                ? (!GenModel.bitSetContains(
                GRPSPLIT0, 0, (int) data[34]) ? (data[3] < 695.5
                ? (data[3] < 87.0 ? (!GenModel.bitSetContains(
                GRPSPLIT1, 0, (int) data[47]) ? 0.0F : (data[43] < 92.85714721679688 ? 0.0F : 0.4F))
                : (data[29] < 0.0332031287252903
                ? (data[26] < 0.07500000298023224
                ? (data[43] < 92.5 ? (data[27] < 0.6500000953674316 ? 0.0F : (data[2] < 734.5 ? 0.0F : 1.0F)) : (data[55] < 0.5
                ? (data[2] < 298.0 ? 1.0F : 0.0F)
                : 1.0F))
                : 0.0F)
                : 1.0F))
                : 0.0F) : 1.0F)
                : 0.0F)
                : (data[29] < 0.0927734449505806
                ? (data[2] < 948.5 ? (data[12] < 2.5 ? (data[39] < 1.5 ? 0.0F : 1.0F) : 0.0F) : 0.0F)
                : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) -24, (byte) 33, (byte) 0, (byte) 0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0};
}
