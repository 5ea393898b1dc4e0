/*
 * Walks a fixed decision tree and returns its leaf. The root tests data[49] against the one-byte
 * GRPSPLIT0 with offset 33.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_19 {
    static final double score0(double[] data) {
        // A data[49] level in the bitset returns 0.09565417. Otherwise data[10] exactly 2.0 with
        // data[37] = 1000 yields -0.0956541.
        double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? (data[10] != 2.0D ? (data[71] < 0.5D ? (data[43] < 99.88839721679688D ? (data[39] < 33.5D ? -0.0956527F : -0.09565283F) : -0.09565255F) : (data[41] < 21.5D ? -0.09565375F : (data[75] < 0.5D ? -0.09565239F : -0.09565222F))) : (data[37] < 937.5D ? -0.09565313F : -0.0956541F)) : 0.09565417F);
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{1};
}
