/*
 * Walks one fixed decision tree over data and returns 0 or 1, first splitting data[7] at about
 * 0.501.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_5 {
    static final double score0(double[] data) {
        // A NaN in data[7] fails the < test and takes the right subtree, where a data[11] below 13
        // returns 0.
        double pred = data[7] < 0.5009701251983643D ? (data[41] < 21.0D ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 1.0F : 0.0F) : 0.0F) : (data[11] < 13.0D ? 0.0F : (data[6] < 17.5D ? (data[16] < 0.0312500037252903D ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[37] < 469.5D ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 0.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{8, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
