/*
 * Runs one fixed tree on a feature row. A category test on data[49] decides at the root, and rows
 * that fail it descend through threshold tests whose leaves all lie near -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_19 {
    static final double score0(double[] data) {
        // A row whose data[49] code is in GRPSPLIT0 (offset 33) gets 0.095675245 directly; every
        // other path ends in a negative leaf.
        double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])
            ? ( data[10] != 2.0
            ? ( data[5] < 15.226545333862305D
            ? ( data[37] < 79.5D
            ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565448f : -0.09565246f )
            : ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.09566189f : -0.09565384f ) )
            : ( data[0] < 4305.5D
            ? ( data[37] < 937.5D ? -0.09565313f : -0.09565257f )
            : -0.09565668f ) )
            : ( data[37] < 937.5D ? -0.09565624f : -0.09566356f ) )
            : 0.095675245f );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1};
    public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 3};
    public static final byte[] GRPSPLIT2 = new byte[]{-65, -1, 111, 127, -1, 15};
}
