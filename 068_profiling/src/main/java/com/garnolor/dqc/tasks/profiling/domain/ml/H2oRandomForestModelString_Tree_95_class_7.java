/*
 * Scores a feature row with one decision tree, returning a 0 or 1 leaf; when data[8] equals 5,
 * data[7] alone decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_7 {
    static final double score0(double[] data) {
        // A NaN feature fails every < test and so takes its second branch; indices as high as 67
        // may be read.
        double pred = data[8] != 5.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35]) ? 0.0F : (data[9] < 33.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? 0.0F : (data[12] < 2.5D ? 0.0F : (data[9] < 32.5D ? 0.0F : 1.0F))) : (data[23] < 0.8671876192092896D ? 0.0F : (data[2] < 596.5D ? 0.0F : (data[67] < 0.5D ? (data[26] < 0.5000000596046448D ? (data[27] < 0.30000004172325134D ? 1.0F : 0.0F) : 0.0F) : 1.0F))))) : (data[7] < 1.8316720724105835D ? 0.0F : 1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
