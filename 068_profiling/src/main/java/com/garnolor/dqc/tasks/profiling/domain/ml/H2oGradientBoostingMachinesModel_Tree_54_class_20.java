/*
 * Evaluates one fixed tree on a feature row, mostly through category sets on data[35] and
 * data[33], and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_20 {
    static final double score0(double[] data) {
        // Rows with data[6] equal to 10.0 skip every set lookup and score 0.08095071.
        double pred = ( data[6] != 10.0
            ? ( !GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])
            ? ( !GenModel.bitSetContains(GRPSPLIT1, 16, (int) data[33])
            ? ( data[4] < 4273.5D ? ( data[10] != 2.0 ? -0.09565834f : -0.09566951f ) : ( data[1] < 886.5D ? -0.095849745f : -0.095659114f ) )
            : 0.09566727f )
            : 0.0957125f )
            : 0.08095071f );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{43, -128, 52, 8, -120, 112, -122};
    public static final byte[] GRPSPLIT1 = new byte[]{95, 40, 64, 64, -39, 107, 64, 3};
}
