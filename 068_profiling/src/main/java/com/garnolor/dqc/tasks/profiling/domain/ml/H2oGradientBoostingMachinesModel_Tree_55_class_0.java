/*
 * Evaluates one fixed tree on a feature row; data[7] thresholds and category sets on data[47] and
 * data[31] pick the returned leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_0 {
    static final double score0(double[] data) {
        // data[7] is split twice: a value of 3.3 passes < 3.4859 but fails < 3.1859, landing on
        // 0.05025482 when data[47] is outside GRPSPLIT0.
        double pred = ( data[7] < 3.485917091369629D
            ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
            ? ( data[7] < 3.1859025955200195D
            ? ( data[10] < 1.5D
            ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.095657915f : -0.09565247f )
            : ( data[2] < 780.5D ? -0.095668465f : -0.09566095f ) )
            : 0.05025482f )
            : 0.09567182f )
            : 0.03539414f );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 33, 0, 56};
    public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -17, -9, -2, -1, -1, -1, -1, -1, 3};
}
