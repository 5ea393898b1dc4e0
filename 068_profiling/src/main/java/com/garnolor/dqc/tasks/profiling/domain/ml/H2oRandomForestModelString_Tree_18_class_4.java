/*
 * Evaluates a fixed decision tree on a row of doubles; data[60] not below 0.5 returns 1.0. The
 * data[37] < 40.5 side checks data[32] against GRPSPLIT0, and the other side needs data[10] to be
 * exactly 1.0 before it goes on. Leaves are 0.0 or 1.0, except one that returns 0.2857143.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_4 {

    /**
     * Leaf values are float literals widened to double on return, so 0.2857143F keeps only float
     * precision.
     */
    static final double score0(double[] data) {
        // The 0.2857143 leaf is reached when data[10] = 1.0, data[39] is not below 17.5, data[22]
        // is below 0.00223 and data[48] is in GRPSPLIT1, so the negated test fails. The 787.0 test
        // on data[37] sits on the side where data[37] is not below 40.5. data[28] is split twice
        // there, at 0.094 and then at 0.040. A NaN in data[10] makes != true and gives 0.0.
        double pred = (data[60] <  0.5
                    ? (data[37] <  40.5
                    ? (data[58] <  0.5
                    ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])
                    ? (data[28] <  0.0234375037252903
                    ? (data[10] <  1.5
                    ? (data[27] <  0.5000000596046448
                    ? (data[9] <  6.5
                    ? 1.0F
                    : 0.0F)
                    : 0.0F)
                    : 1.0F)
                    : 0.0F)
                    : 0.0F)
                    : 1.0F)
                    : (data[10] != 1.0
                    ? 0.0F
                    : (data[39] <  17.5
                    ? 0.0F
                    : (data[22] <  0.0022250793408602476
                    ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])
                    ? (data[36] <  1.5
                    ? (data[43] <  99.5689697265625
                    ? (data[12] <  2.0
                    ? (data[37] <  787.0
                    ? (data[82] <  0.5
                    ? 0.0F
                    : 1.0F)
                    : 0.0F)
                    : 0.0F)
                    : 0.0F)
                    : 0.0F)
                    : 0.2857143F)
                    : (data[28] <  0.0937500149011612
                    ? (data[59] <  0.5
                    ? (data[28] <  0.03984375670552254
                    ? 0.0F
                    : 1.0F)
                    : 0.0F)
                    : 0.0F)))))
                    : 1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {0, 32, 0, 0};
}
