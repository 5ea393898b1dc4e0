/*
 * Scores a feature row with one tree gated on data[29] >= 0.9970704. Rows passing the gate branch
 * on bitset membership of the truncated level codes in data[45], data[47], data[44] and data[48],
 * which index GRPSPLIT0 to GRPSPLIT3 respectively. Thresholds on data[37], data[28], data[2],
 * data[73] and data[7] fill in the rest.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_15 {
    static final double score0(double[] data) {
        double pred = (   (data[29] < 0.9970704317092896)
                ? 0.0F
                : (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]))
                ? (   (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                ? (   (data[37] < 6126.5)
                ? (   (data[28] < 0.01562500186264515)
                ? 0.0F
                : (   (data[28] < 0.02692243456840515)
                ? 1.0F
                : 0.0F ))
                : 1.0F )
                : (   (data[2] < 167.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[44]))
                ? 0.0F
                : (   (data[73] < 0.5)
                ? 0.0F
                : 1.0F ))
                : (   (data[7] < 1.628152847290039)
                ? 0.0F
                : (   (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48]))
                ? 0.8695652F
                : 1.0F )) ))
                : 1.0F ));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {64, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[] {0, 0, 0, 1};
    public static final byte[] GRPSPLIT2 = new byte[] {1, 0, 0, 0};
    public static final byte[] GRPSPLIT3 = new byte[] {0, -128, 0, 0};
}
