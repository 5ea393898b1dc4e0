/*
 * Walks a fixed decision tree and returns its leaf. GRPSPLIT0 tests data[31], and GRPSPLIT1 tests
 * data[48] with offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_2 {
    static final double score0(double[] data) {
        // Example: data[6] exactly 9 returns 0.06497193. Otherwise data[58] = 1 returns
        // -0.095687345 before any bitset is read.
        double pred = (data[6] != 9.0D ? (data[58] < 0.5D ? (data[12] < 3.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? -0.095656514F : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[48]) ? -0.07314853F : 0.08370059F)) : (data[7] < 1.7533955574035645D ? 0.08214512F : (data[25] < 0.01562500186264515D ? -0.09565582F : -0.095660955F))) : -0.095687345F) : 0.06497193F);
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{-1, -33, -33, 110, -16, -65, -4, -3, -3, -17, 7};
    /**
     * Reached only when data[31] matched GRPSPLIT0. A match here gives 0.08370059, a miss
     * -0.07314853.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{113, 36, 127, -81};
}
