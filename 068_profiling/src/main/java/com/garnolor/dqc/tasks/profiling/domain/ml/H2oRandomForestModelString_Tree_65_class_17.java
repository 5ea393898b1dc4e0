/*
 * Scores a row through a fixed decision tree and returns 0, 0.2857143, 0.5 or 1. data[1] below
 * 859.5 leads to a subtree gated by data[41] below 3 and by data[25]. Otherwise, data[77] and
 * data[78] each return 1 when not below 0.5. When both are below 0.5, data[27] and a GRPSPLIT2
 * test on data[47] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_17 {
    static final double score0(double[] data) {
        double pred;
        if(data[1] < 859.5D) {
            if(data[41] < 3.0D) {
                if(data[25] < 0.9394532442092896D) {
                    if(data[7] < 0.10436877608299255D) {
                        pred = 1.0F;
                    } else if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
                        // Here data[7] is not below 0.10436878 and data[48] is outside GRPSPLIT0.
                        // data[13] not below 0.5 gives 1.0. The 0.2857143 leaf needs data[47] in
                        // GRPSPLIT1, data[43] not below 95.357147 and data[53] below 0.5.
                        if(data[13] < 0.5D) {
                            if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
                                pred = 0.0F;
                            } else if(data[43] < 95.35714721679688D) {
                                pred = 0.0F;
                            } else if(data[53] < 0.5D) {
                                pred = 0.2857143F;
                            } else {
                                pred = 0.0F;
                            }
                        } else {
                            pred = 1.0F;
                        }
                    } else {
                        pred = 1.0F;
                    }
                } else if(data[1] < 558.0D) {
                    pred = 0.0F;
                } else {
                    // Reached when data[25] is not below 0.93945324, or is NaN. Example:
                    // data[1]=600 returns 0.5, while data[1]=500 returns 0.
                    pred = 0.5F;
                }
            } else {
                pred = 0.0F;
            }
        } else if(data[77] < 0.5D) {
            if(data[78] < 0.5D) {
                if(data[27] < 0.9687501192092896D) {
                    pred = 0.0F;
                } else if(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) {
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

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)4, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)8, (byte)0, (byte)0};
}
