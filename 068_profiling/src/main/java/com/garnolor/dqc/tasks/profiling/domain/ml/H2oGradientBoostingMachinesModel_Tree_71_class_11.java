/*
 * Walks a fixed decision tree and returns its leaf. The root splits on data[3]. GRPSPLIT0 tests
 * data[47], and GRPSPLIT1 tests data[31] with offset 1 further down that branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_11 {
    static final double score0(double[] data) {
        // Example: data[3] = 200 goes right. There data[30] = 1.0 fails the 0.99805 test and
        // returns -0.09567117 without any bitset lookup.
        double pred = (data[3] < 173.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0D ? (data[5] < 15.226545333862305D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565316F : -0.09565254F) : (data[1] < 1329.5D ? -0.09565223F : -0.0956527F)) : (data[37] < 937.5D ? -0.095653154F : -0.095655575F)) : 0.09565694F) : (data[30] < 0.9980469942092896D ? (data[29] < 0.0859375149011612D ? (data[23] < 0.01562500186264515D ? -0.09565219F : -0.095652185F) : -0.09565237F) : -0.09567117F));
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
    /**
     * Reached only when data[3] < 173.5, data[47] misses GRPSPLIT0 and data[10] is not 2.0.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -9, -9, 127, -1, -1, -1, -1, -1, -1, 1};
}
