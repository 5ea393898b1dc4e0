/*
 * One decision tree in which data[27] of about 0.0059 or more scores 0. Lower rows split on
 * data[9], then on thresholds or on whether the category codes from data[49] and data[31] lie in
 * GRPSPLIT0 and GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_96_class_2 {
    static final double score0(double[] data) {
        double pred = data[27] < 0.005859375931322575D ? (data[9] < 17.5D ? (data[39] < 91.5D ? (data[1] < 222.5D ? (data[38] < 75318.0D ? 0.0F : (data[40] < 1361.0D ? 1.0F : 0.0F)) : 0.0F) : 0.25F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? (data[8] < 3.5D ? 0.71428573F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? 0.0F : (data[25] < 0.0312500037252903D ? 0.0F : 1.0F))) : (data[59] < 0.5D ? 1.0F : 0.0F))) : 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 48, 2, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
