/*
 * Scores a feature row with one deep tree whose outer gates end most paths early. data[58] at 0.5
 * or more, a data[31] level in GRPSPLIT0 read at bit offset 23, or data[60] at 0.5 or more return
 * 1.0. data[27] at 0.0039063 or more, or data[1] at 314.5 or more, return 0.0. Only the remaining
 * rows reach the inner bitsets on data[48], data[49] and data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_4 {
    static final double score0(double[] data) {
        double pred = (   (data[58] < 0.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]))
                ? (   (data[27] < 0.003906250465661287)
                ? (   (data[60] < 0.5)
                ? (   (data[1] < 314.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]))
                ? (   (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]))
                ? 0.0F
                :(   (data[76] < 0.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[32]))
                ? 0.0F
                : (   (data[22] < 0.005537975113838911)
                ? (   (data[37] < 30.5)
                ? 1.0F
                : (   (data[0] < 2945.0)
                ? 0.0F
                : 1.0F ))
                : 0.0F ))
                : 0.0F ))
                : (   (data[1] < 88.0)
                ? 0.0F
                : 1.0F ))
                : 0.0F )
                : 1.0F )
                : 0.0F )
                : 1.0F )
                : 1.0F );
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {-127, 0, 0, 0, 0, 0, 4};
    public static final byte[] GRPSPLIT1 = new byte[] {0, 32, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[] {1, 0, 0, 0};
    public static final byte[] GRPSPLIT3 = new byte[] {1, 0, 0, 0};
}
