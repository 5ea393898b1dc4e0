/*
 * Walks a fixed decision tree and returns its leaf. One categorical split tests data[47] against
 * GRPSPLIT0 with offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_7 {
    static final double score0(double[] data) {
        // Example: data[67] = 1 returns 0.07935521 at once. With data[67] = 0 and data[47] in the
        // bitset, the result is 0.09151388.
        double pred = (data[67] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[10] != 2.0D ? (data[71] < 0.5D ? (data[41] < 50.5D ? -0.061640345F : -0.09565398F) : (data[41] < 34.5D ? -0.09565375F : -0.0956524F)) : (data[37] < 925.5D ? -0.0956532F : -0.09565517F)) : 0.09151388F) : 0.07935521F);
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{1, 4, 16, 100, 0, 1};
}
