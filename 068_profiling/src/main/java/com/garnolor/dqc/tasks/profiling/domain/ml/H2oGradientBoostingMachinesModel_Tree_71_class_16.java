/*
 * Walks a fixed decision tree and returns its leaf. Bitsets test data[31] with offset 1 and
 * data[47] with offsets 6 and 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_16 {
    static final double score0(double[] data) {
        // Example: data[6] exactly 3.0 returns 0.080081195. Otherwise data[5] = 5, data[42] = 90
        // and data[47] in GRPSPLIT1 yields 0.08998531.
        double pred = (data[6] != 3.0D ? (data[5] < 4.556636333465576D ? (data[43] < 88.33705139160156D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (data[1] < 25.5D ? -0.09565224F : -0.09565258F) : 0.06249735F) : 0.095669836F) : (data[42] < 98.89666748046875D ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.095670566F : -0.095653154F) : 0.08998531F) : -0.095659606F)) : 0.080081195F);
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -97, -3, -33, -9, 127, -1, -73, -1, 1};
    /**
     * Because its offset is 6, a data[47] level of 6 selects the first bit.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{-93, 32, 2, 24};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -3, -1, -1, 7};
}
