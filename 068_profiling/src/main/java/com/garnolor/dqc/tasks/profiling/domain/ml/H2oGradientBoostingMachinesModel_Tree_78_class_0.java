/*
 * Computes one tree score from a feature row, led by a test of data[22] below 0.00558. Larger or
 * NaN values return 0.076541424.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_0 {
    static final double score0(double[] data) {
        // A data[9] from 44.5 up to 52.5 returns 0.08684268.
        double preds0 = (data[22] < 0.005578150041401386 ? (data[9] < 52.5 ? (data[9] < 44.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[12] != 4.0 ? -0.09565278F : 0.062559456F) : 0.09565443F) : 0.08684268F) : (data[2] < 446.5 ? -0.09568021F : 0.092308715F)) : 0.076541424F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 33, 0, 50};
}
