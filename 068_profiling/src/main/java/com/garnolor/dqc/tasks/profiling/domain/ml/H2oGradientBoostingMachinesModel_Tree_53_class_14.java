/*
 * Scores a feature row through one tree that splits data[39] repeatedly, with data[37], data[40],
 * data[2] and a column-49 set deeper down.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_53_class_14 {
    static final double score0(double[] data) {
        // Different ranges of data[39] pick different leaves: 7 returns 0.06782415 and 10 returns
        // -0.10220763. When data[39] >= 11.5, data[37] >= 947 returns 0.07687367.
        double pred = data[39] < 11.5 ? (data[39] < 8.5 ? (data[39] < 6.5 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09634674f : -0.061423715f) : -0.0979182f) : 0.06782415f) : -0.10220763f) : (data[37] < 947.0 ? (data[40] != 4.0 ? (data[39] < 74.5 ? (data[2] < 224.5 ? 0.02282032f : -0.09641776f) : (data[2] < 376.5 ? -0.096753955f : -0.09568613f)) : 0.045769133f) : 0.07687367f);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {-1, -1, -17, -1, 15};
}
