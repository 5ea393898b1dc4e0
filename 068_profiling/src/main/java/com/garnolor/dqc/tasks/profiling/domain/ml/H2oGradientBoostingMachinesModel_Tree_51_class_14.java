/*
 * Maps a feature row to a leaf value through a fixed tree. GRPSPLIT0 and GRPSPLIT1 are both tested
 * on the same truncated data[48] with offset 0, one nested inside the other.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_14 {
    static final double score0(double[] data) {
        // A literal 0.0f leaf is reached when data[37] is below 966.5, data[10] is not 2.0, and
        // data[48] is in GRPSPLIT0 but not in GRPSPLIT1. On that same side, data[10] equal to 2.0
        // returns -0.09804329.
        double pred = data[37] < (double) 966.5f ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[39] < (double) 70.5f ? (data[39] < (double) 40.5f ? 0.00039450874f : -0.09596083f) : 0.016323846f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0f : (data[9] < (double) 15.5f ? 0.08275493f : -0.09573069f))) : -0.09804329f) : (data[1] < (double) 997.5f ? 0.03719568f : (data[27] < 0.011718750931322575 ? -0.072423615f : (data[1] < (double) 2966.0f ? (data[25] < 0.01562500186264515 ? -0.095653996f : -0.09565259f) : (data[23] < 0.6015625596046448 ? -0.09569295f : -0.09566991f))));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{48, -61, -43, -85};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -33, -43, -65};
}
