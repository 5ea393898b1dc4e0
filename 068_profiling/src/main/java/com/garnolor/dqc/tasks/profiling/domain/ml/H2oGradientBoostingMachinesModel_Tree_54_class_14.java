/*
 * Walks one fixed decision tree over a feature row and returns the float leaf it reaches, widened
 * to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_14 {
    static final double score0(double[] data) {
        double pred = ( data[8] != 7.0
            ? ( data[76] < 0.5D
            ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
            ? ( data[39] < 41.5D ? ( data[39] < 12.5D ? -0.09683388f : 0.035285696f ) : ( data[39] < 57.5D ? -0.095903166f : -7.778922E-4f ) )
            : 0.093983255f )
            : 0.095866024f )
            : 0.0106511f );
        return pred;
    }

    /**
     * Category set for data[48], read at offset 0, so the truncated category code indexes its bits
     * directly.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{64, 6, -88, 87};
}
