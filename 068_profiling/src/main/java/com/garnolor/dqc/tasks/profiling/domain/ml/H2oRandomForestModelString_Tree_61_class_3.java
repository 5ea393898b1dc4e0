/*
 * Scores one row with a fixed decision tree returning 0.0 or 1.0; for data[10] below 2.5, a
 * GRPSPLIT0 hit on data[49] returns 1.0, and other rows depend on data[50], data[30] and data[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_3 {
    static final double score0(double[] data) {
        // data[27] is split at 0.9882814, 0.7643738 and 0.8963515, so values in [0.7643738,
        // 0.8963515) give 1.0.
        double pred = data[10] < 2.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[5] < 18.78318214416504?(data[24] < 0.0937500074505806?0.0F:1.0F):(data[27] < 0.9882813692092896?(data[27] < 0.7643738389015198?0.0F:(data[27] < 0.8963514566421509?1.0F:(data[10] < 0.5?1.0F:0.0F))):(data[12] < 1.5?0.0F:(data[9] < 44.5?0.0F:(data[11] < 68.0?(data[6] < 35.5?1.0F:(data[50] < 0.5?1.0F:0.0F)):0.0F))))):1.0F):(data[50] < 0.5?(data[30] < 0.6894532442092896?1.0F:(data[2] < 446.5?1.0F:0.0F)):0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)1, (byte)0, (byte)64};
}
