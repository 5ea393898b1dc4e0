/*
 * Walks one feature row through a fixed decision tree split on data[37] at 869.5. The smaller side
 * reaches 1 only through data[77], data[13] or a category test on data[33], after data[29],
 * data[27] and data[52] pass. The larger side tests data[29], data[8], data[7], data[23], data[2],
 * data[9], data[21], data[5] and data[77].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_17 {
    static final double score0(double[] data) {
        double pred = data[37] < 869.5
                ? (data[29] < 0.0029296879656612873
                ? (data[27] < 0.9960938692092896 ? 0.0F
                : (data[52] < 0.5
                ? (data[77] < 0.5
                ? (data[63] < 0.5
                ? (data[37] < 131.5
                ? (data[4] < 81320.5
                ? (data[13] < 0.5
                ? (data[3] < 46.0 ? (!GenModel.bitSetContains(
                GRPSPLIT0, 0, (int) data[33]) ? 0.0F : 1.0F) : 0.0F)
                : 1.0F)
                : 0.0F)
                : 0.0F)
                : 0.0F)
                : 1.0F)
                : 0.0F))
                : 0.0F)
                : (data[29] < 0.0927734449505806
                ? (data[8] < 13.5 ? (data[7] < 0.5009701251983643 ? 1.0F : (data[8] != 12.0
                ? (data[23] < 0.5000000596046448 ? (data[2] < 4976.5 ? 0.0F : (data[9] < 10.5 ? 0.0F : 1.0F)) : 0.0F)
                : (data[21] < 0.5000000596046448 ? 1.0F : 0.0F)))
                : (data[5] < 22.339818954467773 ? (data[77] < 0.5 ? (data[5] < 16.490901947021484 ? 1.0F : 0.0F)
                : 1.0F)
                : 0.0F))
                : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0};
}
