/*
 * Maps a feature row to one leaf of a fixed decision tree, using three byte-array category sets
 * for data[47], data[48] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_2 {
    static final double score0(double[] data) {
        // If data[6] equals 8.0, only data[2] is consulted: for example, data[2] = 90 fails < 83.5
        // and yields 0.073441036.
        double pred = ( data[6] != 8.0
            ? ( data[56] < 0.5D
            ? ( !GenModel.bitSetContains(GRPSPLIT0, 18, (int) data[47])
            ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])
            ? ( data[39] < 12.5D ? -0.09566297f : -0.09576719f )
            : ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49]) ? -0.09567331f : 0.07412376f ) )
            : 0.094781354f )
            : 0.09571981f )
            : ( data[2] < 83.5D ? -0.095688134f : 0.073441036f ) );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{49, -80, 3, 2};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, 95, -5, -2, 1};
    public static final byte[] GRPSPLIT2 = new byte[]{5, 58, -19, 67, 3};
}
