/*
 * Scores a feature row with one of the deeper trees. Below 98.5 in data[37], bitsets on data[45]
 * and data[33] must both hit before data[71] splits into two subtrees. From 98.5 up, a data[49]
 * bitset picks between a narrow data[1] band and a data[0] threshold. GRPSPLIT2 is read with bit
 * offset 37, while the other three use offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_21 {
    static final double score0(double[] data) {
        double pred = (   (data[37] < 98.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]))
                ? 0.0F
                : (   (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33]))
                ? 0.0F
                : (   (data[71] < 0.5)
                ? (   (data[25] < 0.008370536379516125)
                ? (   (data[37] < 50.0)
                ? 0.0F
                : (   (data[37] < 67.0)
                ? (   (data[82] < 0.5)
                ? 0.8181818F
                : 0.0F )
                :0.0F ))
                : 0.0F )
                : (   (data[75] < 0.5)
                ? (   (data[41] < 39.0)
                ? (   (!GenModel.bitSetContains(GRPSPLIT2, 37, (int) data[33]))
                ? (   (data[11] < 2.5)
                ? 0.0F
                : (   (data[2] < 18.5)
                ? 0.0F
                : (   (data[5] < 5.816750526428223)
                ? 0.0F
                : 1.0F )))
                : 1.0F )
                : 1.0F )
                : 1.0F ))))
                : (   (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49]))
                ? (   (data[1] < 333.5)
                ? (   (data[1] < 259.0)
                ? 0.0F
                : (   (data[88] < 0.5)
                ? (   (data[12] < 1.5)
                ? (   (data[1] < 268.0)
                ? (   (data[29] < 0.5000000596046448)
                ? 0.0F
                : 1.0F )
                : 0.0F )
                : 0.0F )
                :0.0F ))
                : 0.0F )
                : (   (data[0] < 47694.5)
                ? 1.0F
                : 0.0F )));
        return pred;
    }

    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0, 32};
    public static final byte[] GRPSPLIT2 = new byte[] {1};
    public static final byte[] GRPSPLIT3 = new byte[] {0, 0, 16, 0};
}
