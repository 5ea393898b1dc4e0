/*
 * Scores a feature row through one fixed tree whose first split is data[39] < 108. Below that cut,
 * category sets over data[49] and data[47] choose among the leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_18 {
    static final double score0(double[] data) {
        // Example: data[39] = 120 fails < 108, so data[8] alone decides; a value of 6 fails < 5.0
        // and gives 0.08764317.
        double pred = ( data[39] < 108.0D
            ? ( !GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])
            ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
            ? ( data[12] < 4.5D ? -0.095769696f : -0.095655695f )
            : ( !GenModel.bitSetContains(GRPSPLIT2, 7, (int) data[47])
            ? ( data[43] < 99.77679443359375D ? -0.095658645f : -0.09566836f )
            : ( data[50] < 0.5D ? 0.08570043f : -0.09565234f ) ) )
            : 0.09569213f )
            : ( data[8] < 5.0D ? -0.09572182f : 0.08764317f ) );
        return pred;
    }

    /**
     * Read with offset 2, so its bits start at category code 2 rather than 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{-111, 2, 0, 72};
    public static final byte[] GRPSPLIT1 = new byte[]{127, -45, -3, -1, -1, 31};
    public static final byte[] GRPSPLIT2 = new byte[]{125, 36, 1, 20, 16};
}
