/*
 * One decision tree in which data[27] of about 0.0015 or more scores 0. Lower rows split on
 * data[9] and data[39], then test the data[33] code against two sets and the data[49] code against
 * a third.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_96_class_21 {
    static final double score0(double[] data) {
        // The 0.1 leaf needs the data[33] code to be in neither GRPSPLIT0 nor GRPSPLIT1's miss
        // branch, plus data[71] of at least 0.5.
        double pred = data[27] < 0.0014648439828306437D ? (data[9] < 11.5D ? (data[39] < 37.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[33]) ? 0.0F : (data[71] < 0.5D ? 0.0F : 0.1F)) : 1.0F) : (data[1] < 1551.0D ? 0.9354839F : 0.0F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? 0.0F : (data[8] < 2.5D ? 1.0F : 0.0F))) : 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 64, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 16, 0};
}
