/*
 * Scores a row with a fixed tree whose root tests data[31] against the GRPSPLIT0 set with offset
 * 23. Rows in the set return 0.09659492, and the rest go through numeric splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_4 {
    static final double score0(double[] data) {
        // Values of data[9] below 3.5 reach an exact-equality check, so data[9]=2.0 yields
        // 0.07732997 while 0, 1 or 3 yield -0.09573568.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? (data[9] < 3.5 ? (data[9] != 2.0 ? -0.09573568f : 0.07732997f) : (data[12] < 4.5 ? (data[8] < 9.5 ? (data[8] != 2.0 ? -0.08040794f : -0.095709346f) : (data[37] < (double) 157.5f ? -0.09569705f : -0.09565621f)) : (data[1] < (double) 223.5f ? 0.09148926f : (data[7] < (double) 3.109744071960449f ? -0.095668264f : -0.095654234f)))) : 0.09659492f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
}
