/*
 * Evaluates one tree whose nonzero leaves lie only where data[37] is below 645.0 and a data[45]
 * bitset hits. data[14] against 0.0644531 then chooses between two branches. One is a deeper
 * subtree on data[9], a data[48] bitset, data[8], data[39], data[12], data[37] and data[7]. The
 * other is a short data[1] and data[27] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_3 {
    static final double score0(double[] data) {
        double pred = (   (data[37] < 645.0)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]))
                ? 0.0F
                : (   (data[14] < 0.0644531324505806)
                ? (   (data[9] < 44.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]))
                ? (   (data[8] < 15.5)
                ? 0.0F
                : (   (data[39] < 73.5)
                ? (   (data[12] < 2.0)
                ? 0.0F
                : 1.0F )
                : 0.0F ))
                : 1.0F )
                : (   (data[37] < 423.5)
                ? (   (data[39] < 33.5)
                ? (   (data[7] < 4.675721168518066)
                ? 1.0F
                : 0.6666667F )
                : 0.0F )
                : 0.0F ))
                : (   (data[1] < 774.0)
                ? (   (data[27] < 0.4218750596046448)
                ? 0.0F
                : 1.0F )
                : 0.0F )))
                : 0.0F );
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[] {0, 2, 0, 64};
}
