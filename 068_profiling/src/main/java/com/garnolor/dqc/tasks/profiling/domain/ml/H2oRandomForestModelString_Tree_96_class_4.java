/*
 * Scores a feature row with one decision tree built largely on category-set tests. After data[27]
 * falls below about 0.011 and a split on data[9], the codes from data[33], data[49], data[35],
 * data[47], data[44], data[34] and data[48] are each checked against their own GRPSPLIT array, all
 * read with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_96_class_4 {
    static final double score0(double[] data) {
        // Example: data[27]=0, data[9]=5 and a data[49] code present in GRPSPLIT1 return 1
        // straight away. A NaN in data[27] fails the first test and scores 0.
        double pred = data[27] < 0.01123047061264515D ? (data[9] < 3.5D ? (data[39] < 13.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33]) ? 0.0F : (data[9] < 1.5D ? 0.0F : 1.0F)) : 1.0F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? (data[22] < 0.002843156922608614D ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[35]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[44]) ? 0.0F : (data[8] < 11.0D ? (data[2] < 142.5D ? (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[34]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[48]) ? 0.0F : 1.0F)) : 0.0F) : 1.0F))) : 1.0F) : (data[28] < 0.0312500037252903D ? (data[28] < 0.009765625931322575D ? (data[22] < 0.010763821192085743D ? (data[7] < 1.210740089416504D ? 1.0F : 0.0F) : 0.0F) : 0.0F) : 1.0F)) : 1.0F)) : 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 0, -128, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 8, 0};
    public static final byte[] GRPSPLIT3 = new byte[]{0, 0, 0, 1};
    public static final byte[] GRPSPLIT4 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT5 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT6 = new byte[]{0, 32, 0, 0};
}
