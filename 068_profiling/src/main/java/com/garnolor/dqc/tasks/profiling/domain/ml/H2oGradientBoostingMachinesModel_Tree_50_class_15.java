/*
 * Scores a feature row with one fixed decision tree rooted on an exact data[8] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_15 {
    static final double score0(double[] data) {
        // data[8]=8 with data[39]=5 gives 0.09543912; GRPSPLIT0 is read at offset 4 against the
        // data[31] code.
        double pred = data[8] != 8.0F ? (data[10] != 2.0F ? (data[22] < 0.002843156922608614 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31]) ? (data[12] != 4.0F ? -0.095700055F : 0.04464443F) : 0.09565427F) : 0.06246685F) : -0.01416891F) : (data[39] < 7.0F ? 0.09543912F : -0.006133153F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-105, 12, 40, 17, 0, -24, 0, 68, -40};
}
