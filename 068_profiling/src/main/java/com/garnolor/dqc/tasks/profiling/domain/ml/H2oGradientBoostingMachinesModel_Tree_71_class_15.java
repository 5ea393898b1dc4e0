/*
 * Walks a fixed decision tree and returns its leaf. data[31] can be checked against three bitsets
 * in a row, each with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_15 {
    static final double score0(double[] data) {
        // data[31] reaches -0.005307335 only if it is in all three of GRPSPLIT0, GRPSPLIT1 and
        // GRPSPLIT2. Example: data[39] = 8 fails 7.5 but passes 9.5, returning 0.092808895.
        double pred = (data[39] < 7.5D ? (data[71] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? -0.09565294F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.09565273F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? -0.0956529F : -0.005307335F))) : -0.042949043F) : (data[39] < 9.5D ? 0.092808895F : (data[2] < 971.5D ? (data[7] < 1.8191537857055664D ? (data[4] < 338.5D ? -0.09566726F : -0.09565918F) : 0.09277509F) : -0.07389355F)));
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, 122, -2, -101, -33, -17, 126, -57, -3, 3};
    /**
     * Tested only after data[31] matched GRPSPLIT0, so the order of the three lookups decides
     * which leaf a level reaches.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -6, -18, -69, -35, -113, 102, -33, -3, 3};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -6, -18, 59, -35, -65, 108, -33, -3};
}
