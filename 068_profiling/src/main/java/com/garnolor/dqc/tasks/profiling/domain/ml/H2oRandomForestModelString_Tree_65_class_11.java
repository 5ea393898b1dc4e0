/*
 * Scores a row through a fixed decision tree and returns 0 or 1. Below 997.5 on data[1], the only
 * 1.0 leaf needs data[41] below 3, data[5] below 15.226545 and data[1] in [931.5, 944.5). At or
 * above 997.5, data[5] and a GRPSPLIT0 test on data[47] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_11 {
    static final double score0(double[] data) {
        double pred;
        if(data[1] < 997.5D) {
            if(data[41] < 3.0D) {
                if(data[5] < 15.226545333862305D) {
                    // Example: data[1]=940 with data[41]=0 and data[5]=10 returns 1.0, while
                    // data[1]=950 returns 0.
                    if(data[1] < 931.5D) {
                        pred = 0.0F;
                    } else if(data[1] < 944.5D) {
                        pred = 1.0F;
                    } else {
                        pred = 0.0F;
                    }
                } else {
                    pred = 0.0F;
                }
            } else {
                pred = 0.0F;
            }
        } else if(data[5] < 13.448227882385254D) {
            if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
                pred = 0.0F;
            } else {
                pred = 1.0F;
            }
        } else {
            pred = 0.0F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
}
