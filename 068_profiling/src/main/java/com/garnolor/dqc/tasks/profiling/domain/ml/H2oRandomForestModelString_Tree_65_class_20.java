/*
 * Scores a row through a fixed decision tree with three bitset tests and returns 0 or 1. data[48]
 * picks the side. Outside GRPSPLIT0, the tree splits on data[41] at 5. Inside it, data[59] not
 * below 0.5 returns 1, and other rows go to a data[44] test and then a data[36] check.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_20 {
    static final double score0(double[] data) {
        double pred;
        if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            if(data[41] < 5.0D) {
                // On this side, 1.0 needs data[2] not below 2706.5, data[22] not below
                // 0.00074169307 and data[5] below 15.226545. For example, data[2]=3000,
                // data[22]=0.001 and data[5]=10 return 1.
                if(data[2] < 2706.5D) {
                    pred = 0.0F;
                } else if(data[22] < 0.0007416930748149753D) {
                    pred = 0.0F;
                } else if(data[5] < 15.226545333862305D) {
                    pred = 1.0F;
                } else {
                    pred = 0.0F;
                }
            } else if(!GenModel.bitSetContains(GRPSPLIT1, 43, (int)data[34])) {
                // A data[41] value at or above 5, or NaN, leaves only the membership test on
                // data[34] against GRPSPLIT1, which is read at bit offset 43.
                pred = 0.0F;
            } else {
                pred = 1.0F;
            }
        } else if(data[59] < 0.5D) {
            if(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[44])) {
                if(data[36] < 3747.5D) {
                    pred = 0.0F;
                } else {
                    pred = 1.0F;
                }
            } else {
                pred = 1.0F;
            }
        } else {
            pred = 1.0F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)32, (byte)4, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)65, (byte)0, (byte)32, (byte)1, (byte)1};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)16, (byte)32, (byte)0, (byte)0};
}
