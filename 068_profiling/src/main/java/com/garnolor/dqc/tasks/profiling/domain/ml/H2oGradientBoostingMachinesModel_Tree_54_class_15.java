/*
 * Maps a feature row to one leaf value of a fixed decision tree; the two byte sets are read only
 * by its category tests on data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_15 {
    static final double score0(double[] data) {
        // Category tests cast the field to int first, so 3.9 is looked up as code 3 and a NaN
        // field casts to 0; when data[8] equals 8.0, only data[39] is consulted.
        double pred = ( data[8] != 8.0
            ? ( data[10] != 2.0
            ? ( data[4] < 6390.5D
            ? ( !GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])
            ? ( !GenModel.bitSetContains(GRPSPLIT1, 8, (int) data[47]) ? -0.05934124f : 0.074052885f )
            : 0.09548567f )
            : 0.08012071f )
            : -0.012208486f )
            : ( data[39] < 7.0D ? 0.09354974f : -0.0035803132f ) );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-105, 12, 41, 19, 3, -24, 0, 68, -40};
    public static final byte[] GRPSPLIT1 = new byte[]{17, -91, 0, 26, 2};
}
