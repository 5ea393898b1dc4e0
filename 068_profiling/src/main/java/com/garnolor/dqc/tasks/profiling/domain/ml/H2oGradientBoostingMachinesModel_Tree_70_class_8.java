/*
 * Walks a fixed decision tree and returns its leaf. GRPSPLIT0 gates the root on data[45], and
 * GRPSPLIT1 tests data[32] with offset 23.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_8 {
    static final double score0(double[] data) {
        // data[45] in GRPSPLIT0 returns 0.09565406. Otherwise data[10] exactly 2.0 skips the
        // bitset branch: data[37] = 900 then yields -0.09565322.
        double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? (data[10] != 2.0D ? (!GenModel.bitSetContains(GRPSPLIT1, 23, (int) data[32]) ? (data[9] < 11.5D ? (data[9] < 8.5D ? -0.095652334F : -0.09565326F) : (data[5] < 15.226545333862305D ? -0.09565312F : -0.09565238F)) : 0.095652655F) : (data[37] < 937.5D ? -0.09565322F : -0.09565429F)) : 0.09565406F);
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{32, -60, 4, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 2, 0, 0, 0, 0, 22};
}
