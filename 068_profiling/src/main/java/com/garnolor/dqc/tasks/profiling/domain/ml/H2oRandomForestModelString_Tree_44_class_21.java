/*
 * Walks one feature row through a fixed decision tree: data[27] below 0.00146 leads to numeric and
 * category-set tests, and any other value scores 0. Leaves are 0, 1 or 0.96153843.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_21 {
    static final double score0(double[] data) {
        // A NaN in data[27] fails the < test and takes the final 0 branch, as does any value at or
        // above the threshold.
        double pred =  data[27] < 0.0014648439828306437
                ? !GenModel.bitSetContains(
                GRPSPLIT0, 0, (int) data[31]) ? 0.0F
                : (data[41] < 33.0 ? (!GenModel.bitSetContains(
                GRPSPLIT1, 70, (int) data[35]) ? (data[73] < 0.5 ? 0.0F : (data[41] < 5.5 ? (data[7] < 1.4695122241973877 ? 1.0F : 0.0F) : 1.0F)) : 1.0F)
                : (data[1] < 222.5 ? 0.0F : (data[36] < 1.5 ? 0.0F : (data[20] < 0.5000000596046448 ? (data[7] < 1.06873619556427 ? (data[3] < 54.5 ? 0.96153843F : (data[38] != 3.0 ? (data[8] < 2.5 ? 0.0F : 1.0F) : 0.0F)) : 1.0F) : 0.0F))))
                : 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 2};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte) 1};
}
