/*
 * Scores a row through a fixed decision tree with four bitset tests and returns 0, 1 or
 * 0.33333334. A level of data[48] in GRPSPLIT0, or of data[44] in GRPSPLIT1, returns 1 before any
 * numeric test. data[30] below 0.00390625 then opens the remaining subtree. Any other data[30],
 * NaN included, gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_15 {
    static final double score0(double[] data) {
        double pred;
        if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])) {
                if(data[30] < 0.003906250465661287D) {
                    if(data[12] < 1.5D) {
                        pred = 0.0F;
                    } else if(data[71] < 0.5D) {
                        // Here data[12] is not below 1.5 and data[71] is below 0.5. The row must
                        // pass both data[33] in GRPSPLIT2 and data[47] in GRPSPLIT3 before the
                        // data[36], data[57] and data[5] tests can reach 1.0.
                        if(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[33])) {
                            pred = 0.0F;
                        } else if(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])) {
                            pred = 0.0F;
                        } else if(data[36] < 501.0D) {
                            if(data[57] < 0.5D) {
                                if(data[5] < 10.892499923706055D) {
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
                    } else if(data[29] < 0.9218751192092896D) {
                        pred = 0.0F;
                    } else if(data[8] < 5.5D) {
                        pred = 1.0F;
                    } else if(data[73] < 0.5D) {
                        if(data[11] < 7.5D) {
                            pred = 0.33333334F;
                        } else {
                            pred = 0.0F;
                        }
                    } else {
                        pred = 1.0F;
                    }
                } else {
                    pred = 0.0F;
                }
            } else {
                pred = 1.0F;
            }
        } else {
            pred = 1.0F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)-128, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)64, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT3 = new byte[]{(byte)0, (byte)0, (byte)32, (byte)1};
}
