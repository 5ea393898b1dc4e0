/*
 * Evaluates a deep decision tree over one feature row. score0 first requires data[29] to be at
 * least 0.9990236, then splits on data[59]. The low side descends through data[5], data[58],
 * data[37], data[83], data[71], data[72], data[8], data[41] and data[40]. The high side uses
 * data[10], data[72], data[71], data[39], a data[48] bitset and data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_14 {
    static final double score0(double[] data) {
        // Example: data[29]=1, data[59]=0, data[5]=5, data[58]=0, data[37]=30, data[83]=0 and
        // data[71]=1 reach the first data[37] < 43.5 test and return 1.0.
        double pred = (   (data[29] < 0.9990235567092896)
                ? 0.0F
                : (   (data[59] < 0.5)
                ? (   (data[5] < 8.113272666931152)
                ? (   (data[58] < 0.5)
                ? (   (data[37] < 859.5)
                ? (   (data[83] < 0.5)
                ? (   (data[71] < 0.5)
                ? (   (data[72] < 0.5)
                ? (   (data[8] != 3.0)
                ? 0.0F
                : (   (data[37] < 43.5)
                ? 1.0F
                : 0.0F ))
                : 1.0F )
                : (   (data[37] < 43.5)
                ? 1.0F
                : (   (data[41] < 34.5)
                ? (   (data[37] < 82.5)
                ? (   (data[40] != 5.0)
                ? 1.0F
                : 0.0F )
                : 0.0F )
                : 0.0F )))
                : 0.0F )
                : 1.0F )
                : 0.0F )
                : (   (data[10] < 1.5)
                ? 0.0F
                : (   (data[72] < 0.5)
                ? (   (data[71] < 0.5)
                ? 0.0F
                : (   (data[39] < 73.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                ? 0.0F
                : (   (data[1] < 553.5)
                ? 0.0F
                : 0.5F ))
                : 0.0F ))
                : 0.0F )))
                : 0.0F ));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
}
