/*
 * Scores one feature row with a fixed decision tree. score0 walks a nested conditional that uses
 * numeric thresholds, exact code matches and bitset membership in the GRPSPLIT arrays, then
 * returns the leaf it reaches as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_20 {
    static final double score0(double[] data) {
        // A NaN in data[6] passes the != test and so descends, while exactly 10.0 returns
        // 0.08490372 at once. The int cast truncates before each bitset lookup, so 15.9 is tested
        // as code 15.
        double pred = data[6] != 10.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[34]) ? (data[4] < 4273.5 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[32]) ? -0.09566799F : 0.0902637F) : -0.09568715F) : (data[1] < 886.5 ? -0.08985897F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09567321F : -0.095665015F))) : 0.09575637F) : 0.08490372F;
        return pred;
    }

    /**
     * Read only by score0 through GenModel.bitSetContains: GRPSPLIT0 for data[34], GRPSPLIT1 for
     * data[32] and GRPSPLIT2 for data[47].
     */
    public static final byte[] GRPSPLIT0 = new byte[]{-123, 50, 54, -6, 53, -96, -105, 64};
    public static final byte[] GRPSPLIT1 = new byte[]{5, -6, -11, -66, -17, -1, -49, 127, -1, 23, 1};
    public static final byte[] GRPSPLIT2 = new byte[]{-18, -3, -2, 15};
}
