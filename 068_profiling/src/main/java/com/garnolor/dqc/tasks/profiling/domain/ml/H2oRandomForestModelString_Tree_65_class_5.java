/*
 * Scores a row through a fixed decision tree and returns 0 or 1. A data[63] value not below 0.5
 * returns 1. Otherwise, data[5] below 15.226545 returns 0. For larger values, data[16] chooses
 * between a chain through data[9], data[30], a GRPSPLIT0 test and data[62], and a chain through
 * data[30], data[2] and data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_5 {
    static final double score0(double[] data) {
        double pred;
        if(data[63] < 0.5D) {
            if(data[5] < 15.226545333862305D) {
                pred = 0.0F;
            } else if(data[16] < 0.007812500931322575D) {
                if(data[9] < 22.5D) {
                    if(data[30] < 0.5000000596046448D) {
                        pred = 0.0F;
                    } else if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
                        if(data[62] < 0.5D) {
                            pred = 0.0F;
                        } else {
                            pred = 1.0F;
                        }
                    } else {
                        pred = 1.0F;
                    }
                } else {
                    pred = 0.0F;
                }
            } else if(data[30] < 0.8945313692092896D) {
                pred = 0.0F;
            } else if(data[2] < 892.5D) {
                pred = 0.0F;
            } else if(data[12] < 2.5D) {
                // Example: data[16]=0.01, data[30]=0.9, data[2]=1000 and data[12]=2 reach this
                // leaf. Using data[12]=3 returns 0.
                pred = 1.0F;
            } else {
                pred = 0.0F;
            }
        } else {
            pred = 1.0F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)16, (byte)0, (byte)0, (byte)0};
}
