/*
 * Walks a fixed tree over one feature row and returns the leaf constant. GRPSPLIT0 is tested on
 * data[31] with offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_16 {
    static final double score0(double[] data) {
        // A data[55] of 0.5 or more returns 0.047351137. Below it, data[5] under about 4.557 with
        // data[27] of about 0.0039 or more gives 0.09487702, and data[9] of 11.5 or more with
        // data[16] of about 0.094 or more gives 0.067703925.
        double pred = data[55] < 0.5 ? (data[5] < (double) 4.556636333465576f ? (data[27] < 0.003906250465661287 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.09565661f : -0.09565301f) : 0.09487702f) : (data[9] < (double) 11.5f ? (data[30] < 0.9609376192092896 ? (data[37] < (double) 79.5f ? -0.095655285f : -0.09566805f) : -0.0956952f) : (data[16] < 0.0937500149011612 ? (data[10] != 2.0 ? -0.09565816f : -0.09566351f) : 0.067703925f))) : 0.047351137f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -1, -1, -1, -1, -1, -1, -1, -65, 3};
}
