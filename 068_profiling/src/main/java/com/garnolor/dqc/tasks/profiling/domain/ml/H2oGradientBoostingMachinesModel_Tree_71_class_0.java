/*
 * Walks a fixed decision tree and returns its leaf. GRPSPLIT0 is tested against data[49] only when
 * data[7] is below its threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_0 {
    static final double score0(double[] data) {
        // Example: data[7] = 4.0 fails the 3.4859 test and returns 0.029511925. If data[7] is
        // lower and data[49] is in GRPSPLIT0, the result is 0.09565728.
        double pred = (data[7] < 3.485917091369629D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[50] < 0.5D ? (data[10] < 1.5D ? (data[22] < 0.002719541545957327D ? -0.09565307F : -0.09565658F) : (data[2] < 780.5D ? -0.09565534F : -0.09565392F)) : (data[1] < 781.5D ? 0.08334095F : (data[23] < 0.5000000596046448D ? -0.09565227F : -0.095652185F))) : 0.09565728F) : 0.029511925F);
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{-112, -128, 5, 0};
}
