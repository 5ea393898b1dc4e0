/*
 * Scores a feature row with one tree that returns 0.0 when data[29] is below 0.9941407 and 1.0
 * when data[56] is 0.5 or more. Between those, data[29] under 0.9992219 scores 1.0. Higher values
 * descend through data[1], two data[47] bitsets, data[37], data[7] and data[5].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_2 {
    static final double score0(double[] data) {
        double pred = (   (data[29] < 0.9941407442092896)
                ? 0.0F
                : (   (data[56] < 0.5)
                ? (   (data[29] < 0.999221920967102)
                ? 1.0F
                : (   (data[1] < 222.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
                ? (   (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                ? 0.0F
                : 0.03448276F )
                : 1.0F )
                : (   (data[37] < 547.5)
                ? 0.0F
                 :(   (data[7] < 1.325124979019165)
                ? (   (data[5] < 7.455386161804199)
                ? 0.0F
                : 1.0F )
                : 0.0F ))))
                : 1.0F ));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 64, -128};
    public static final byte[] GRPSPLIT1 = new byte[] {8, 0, 0, 0};
}
