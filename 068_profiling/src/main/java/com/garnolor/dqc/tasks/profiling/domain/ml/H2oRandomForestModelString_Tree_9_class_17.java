/*
 * Scores a feature row with one deep tree. data[78] at 0.5 or more returns 1.0 at once. Otherwise
 * data[28] against 0.9902345 picks between two paths. One is a long chain through data[37], three
 * bitsets, data[5], data[2] and data[7]. The other is a data[25] test giving 0.0 or 0.8F.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_17 {
    static final double score0(double[] data) {
        double pred = (   (data[78] < 0.5)
                ? (   (data[28] < 0.9902344942092896)
                ? (   (data[37] < 4995.0)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))
                ? (   (data[5] < 15.226545333862305)
                ? (   (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                ? (   (data[2] < 714.5)
                ? (   (data[5] < 8.824600219726562)
                ? 0.0F
                : (   (data[37] < 250.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]))
                ? 0.0F
                : (   (data[5] < 9.393550872802734)
                ? (   (data[7] < 1.06873619556427)
                ? 1.0F
                : 0.0F )
                : 0.0F ))
                : 0.0F ))
                : 0.0F )
                : 1.0F )
                : 0.0F )
                : 1.0F )
                : (   (data[27] < 0.5000000596046448)
                ? 0.0F
                : (   (data[42] < 93.85964965820312)
                ? (   (data[10] < 1.5)
                ? 1.0F
                : 0.0F )
                : 0.0F )))
                : (   (data[25] < 0.9921876192092896)
                ? 0.0F
                : 0.8F ))
                : 1.0F );
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {32, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[] {0, 8, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[] {1, 0, 0, 0};
}
