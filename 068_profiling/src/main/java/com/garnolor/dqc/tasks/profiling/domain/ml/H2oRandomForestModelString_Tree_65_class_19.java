/*
 * Scores a row through a fixed decision tree and returns 0 or 1. A data[48] level in GRPSPLIT0
 * returns 1. Otherwise 1.0 needs data[41] below 3, data[39] not below 5.5, data[5] below
 * 12.121579, data[1] below 443.5 and a data[47] level in GRPSPLIT1, which is read with bit offset
 * 41.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_19 {
    static final double score0(double[] data) {
        double pred;
        if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            if(data[41] < 3.0D) {
                if(data[39] < 5.5D) {
                    pred = 0.0F;
                } else if(data[5] < 12.12157917022705D) {
                    if(data[1] < 443.5D) {
                        if(!GenModel.bitSetContains(GRPSPLIT1, 41, (int)data[47])) {
                            pred = 0.0F;
                        } else {
                            pred = 1.0F;
                        }
                    } else {
                        pred = 0.0F;
                    }
                } else {
                    pred = 0.0F;
                }
            } else {
                pred = 0.0F;
            }
        } else {
            pred = 1.0F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)-128};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)1};
}
