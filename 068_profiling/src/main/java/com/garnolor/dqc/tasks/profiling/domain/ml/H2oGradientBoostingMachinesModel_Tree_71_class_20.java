/*
 * Walks a fixed decision tree and returns its leaf. The root tests data[35] against GRPSPLIT0 with
 * offset 12. A deeper split tests data[33] against GRPSPLIT1 with offset 16.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_20 {
    static final double score0(double[] data) {
        // Example: data[35] outside GRPSPLIT0 and data[22] = 0.01 returns 0.07605807. A NaN in
        // data[22] fails the less-than test and returns the same leaf.
        double pred = (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]) ? (data[22] < 0.001205251319333911D ? (!GenModel.bitSetContains(GRPSPLIT1, 16, (int) data[33]) ? (data[4] < 4273.5D ? (data[10] != 2.0D ? -0.095653296F : -0.095655166F) : (data[1] < 781.5D ? -0.0956804F : -0.095653914F)) : 0.095654406F) : 0.07605807F) : 0.09566036F);
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{43, -112, 55, 8, -120, 113, -122};
    /**
     * Consulted only when data[22] is below 0.0012.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{87, 32, -64, 64, -39, 107, 0, 3};
}
