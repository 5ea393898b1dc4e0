/*
 * Scores a row through a fixed decision tree whose leaves are 0 or 1. A level of data[48] in
 * GRPSPLIT0 returns 1 at once. Otherwise data[0] routes the row either to a deeper chain over
 * data[5], data[7], data[24] and data[18] or to a single data[12] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_0 {
    static final double score0(double[] data) {
        double pred;
        if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            if(data[0] < 101666.5D) {
                if(data[5] < 18.783182144165039D) {
                    pred = 0.0F;
                } else if(data[7] < 3.9660134315490723D) {
                    // Example, with data[48] outside GRPSPLIT0: data[0]=500, data[5]=20,
                    // data[7]=2, data[24]=0.05 and data[18]=0.3 reach the 1.0 leaf below. Lowering
                    // data[18] to 0.2 gives 0.
                    if(data[24] < 0.0781250074505806D) {
                        if(data[18] < 0.25812500715255737D) {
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
            } else if(data[12] < 7.5D) {
                pred = 0.0F;
            } else {
                pred = 1.0F;
            }
        } else {
            pred = 1.0F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)224, (byte)0, (byte)35, (byte)0};
}
