/*
 * Scores a row through a fixed decision tree and returns 0 or 1. Below 89.7341 on data[42], a
 * level of data[44] in GRPSPLIT0 gives 1, and other levels are split on data[2] and data[16]. At
 * or above 89.7341, or NaN, data[5] below 4.556636 alone gives 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_16 {
    static final double score0(double[] data) {
        double pred;
        if(data[42] < 89.73410034179688D) {
            if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])) {
                if(data[2] < 446.5D) {
                    if(data[16] < 0.0898437649011612D) {
                        pred = 0.0F;
                    } else {
                        pred = 1.0F;
                    }
                } else {
                    pred = 0.0F;
                }
            } else {
                pred = 1.0F;
            }
        } else if(data[5] < 4.556636333465576D) {
            pred = 1.0F;
        } else {
            pred = 0.0F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)2, (byte)0, (byte)0, (byte)0};
}
