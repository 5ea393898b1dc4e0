/*
 * Turns a feature row into 0.0 or 1.0 with one fixed tree; GRPSPLIT0 holds the category set
 * checked for d[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_13 {

    static final double score0(double[] d) {
        // A d[25] of 0.9931641817092896 or more sends the row to the d[29] and d[4] subtree
        // instead.
        double pred = (d[25] < 0.9931641817092896f) ? (d[1] < 831.5f) ? 0.0f : (d[16] < 0.0312500037252903f) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) ? 0.0f : (d[2] < 2902.0f) ? 1.0f : 0.0f : (d[29] < 0.1875000149011612f) ? (d[4] < 3215.0f) ? (d[50] < 0.5f) ? (d[4] < 968.5f) ? (d[4] < 915.0f) ? (d[11] < 15.5f) ? 0.0f : (d[37] < 623.0f) ? 0.0f : 1.0f : 1.0f : 0.0f : 1.0f : 0.0f : 1.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
