/*
 * Scores a row through a fixed decision tree and returns 0 or 1. A data[48] level in GRPSPLIT0
 * returns 1. Other rows split on data[41] at 69. On the low side, 1 comes from data[5] not below
 * 68.576088, or otherwise from a chain over data[41], data[27] and data[24].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_22 {
    static final double score0(double[] data) {
        double pred;
        if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            if(data[41] < 69.0D) {
                if(data[5] < 68.57608795166016D) {
                    if(data[41] < 13.0D) {
                        pred = 0.0F;
                    } else if(data[27] < 0.9843751192092896D) {
                        pred = 0.0F;
                    } else if(data[24] < 0.5000000596046448D) {
                        pred = 0.0F;
                    } else {
                        pred = 1.0F;
                    }
                } else {
                    pred = 1.0F;
                }
            } else if(data[11] < 11.5D) {
                // Example: data[41]=80 with data[11]=12 returns 1.0, and with data[11]=10 returns
                // 0.
                pred = 0.0F;
            } else {
                pred = 1.0F;
            }
        } else {
            pred = 1.0F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)24};
}
