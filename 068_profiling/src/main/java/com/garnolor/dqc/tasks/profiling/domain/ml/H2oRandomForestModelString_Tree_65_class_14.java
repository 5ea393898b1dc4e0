/*
 * Scores a row through a fixed decision tree and returns 0, 1 or 0.42857143. A data[76] value at
 * or above 0.5, or NaN, returns 1 at once. Otherwise, data[5] below 6.334955 leads to a deep chain
 * with two bitset tests. Larger values lead to a chain of four tests whose only nonzero leaf is
 * 0.42857143.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_14 {
    static final double score0(double[] data) {
        double pred;
        if(data[76] < 0.5D) {
            if(data[5] < 6.334954738616943D) {
                if(data[42] < 89.73410034179688D) {
                    if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])) {
                        pred = 0.0F;
                    } else if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])) {
                        // Reached when data[48] is outside GRPSPLIT1; a level inside it gives 1.0
                        // below. Here 1.0 needs data[5] in [4.3958988, 5.833438), data[0] below
                        // 3026 and data[25] below 0.075.
                        if(data[5] < 5.833437919616699D) {
                            if(data[0] < 3026.0D) {
                                if(data[25] < 0.07500000298023224D) {
                                    if(data[5] < 4.395898818969727D) {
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
                } else {
                    pred = 0.0F;
                }
            } else if(data[29] < 0.9960938692092896D) {
                pred = 0.0F;
            } else if(data[7] < 1.8786380290985107D) {
                pred = 0.0F;
            } else if(data[37] < 937.5D) {
                pred = 0.0F;
            } else if(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) {
                pred = 0.0F;
            } else {
                // Example: data[76]=0, data[5]=7, data[29]=1.0, data[7]=2 and data[37]=1000, with
                // data[47] in GRPSPLIT2, reach this leaf.
                pred = 0.42857143F;
            }
        } else {
            pred = 1.0F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
}
