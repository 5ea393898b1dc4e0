/*
 * Scores a row through a fixed decision tree and returns 0 or 1. A data[48] level in GRPSPLIT0
 * leaves only data[30], tested against 0.8173829. Other levels split on data[41] at 23. The low
 * side tests data[81], data[1] and data[39], and the high side tests data[7], data[30] and
 * data[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_18 {
    static final double score0(double[] data) {
        double pred;
        if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            if(data[41] < 23.0D) {
                if(data[81] < 0.5D) {
                    // Example: data[41]=10, data[81]=0, data[1]=5000 and data[39]=100 return 1.0.
                    // Using data[39]=50 returns 0.
                    if(data[1] < 4208.5D) {
                        pred = 0.0F;
                    } else if(data[39] < 89.5D) {
                        pred = 0.0F;
                    } else {
                        pred = 1.0F;
                    }
                } else {
                    pred = 1.0F;
                }
            } else if(data[7] < 0.5009701251983643D) {
                pred = 1.0F;
            } else if(data[30] < 0.5000000596046448D) {
                pred = 0.0F;
            } else if(data[8] < 4.5D) {
                pred = 0.0F;
            } else {
                pred = 1.0F;
            }
        } else if(data[30] < 0.8173829317092896D) {
            pred = 0.0F;
        } else {
            pred = 1.0F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)12, (byte)8, (byte)0, (byte)0};
}
