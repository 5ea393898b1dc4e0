/*
 * Walks a fixed decision tree and returns its leaf. GRPSPLIT0 tests data[32] with offset 1 deep in
 * one branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_1 {
    static final double score0(double[] data) {
        // Example: data[55] = 1 returns 0.03458019. With data[55] = 0, data[3] = 200 and data[30]
        // = 1.0, the walk fails both the 173.5 and 0.99023 tests and yields 0.08244235.
        double pred = (data[55] < 0.5D ? (data[3] < 173.5D ? (data[42] < 97.83902740478516D ? (data[10] != 2.0D ? (data[39] < 401.5D ? -0.0956541F : -0.095655516F) : (data[37] < 937.5D ? -0.0956546F : -0.09570254F)) : -0.09571237F) : (data[30] < 0.9902344942092896D ? (data[2] < 171.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[32]) ? -0.09565295F : -0.09565395F) : -0.09566462F) : 0.08244235F)) : 0.03458019F);
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, 127, -1, -1, -1, -1, -1, -1, 31};
}
