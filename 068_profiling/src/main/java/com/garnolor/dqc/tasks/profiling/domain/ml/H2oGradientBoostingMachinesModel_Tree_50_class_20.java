/*
 * Walks a hard-coded tree over one feature row and returns the constant at the leaf it reaches.
 * GRPSPLIT0 holds the category set tested against data[32] with offset 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_20 {
    static final double score0(double[] data) {
        // A data[59] of 0.5 or more, or NaN, skips every other test and picks 0.0241 or 0.0970 on
        // data[7] alone.
        double pred = data[59] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[32]) ? (data[10] != 2.0 ? (data[42] < (double) 99.90406799316406f ? (data[22] < (double) 0.0011458334047347307f ? -0.08686922f : -0.095668726f) : -0.09566684f) : (data[2] < (double) 892.5f ? -0.09565846f : -0.09568249f)) : 0.09405626f) : (data[7] < (double) 1.2106778621673584f ? 0.02411151f : 0.09702886f);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{5, -6, -80, -66, -13, -1, -49, 127, -1, 15};
}
