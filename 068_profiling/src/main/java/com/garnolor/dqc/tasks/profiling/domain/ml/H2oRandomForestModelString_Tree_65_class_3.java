/*
 * Scores a row through a fixed decision tree and returns 0 or 1. A data[48] level in GRPSPLIT0
 * returns 1, and data[41] not below 3 returns 0. The remaining rows branch on data[5] at
 * 18.783182. Larger values are then split on data[25] and data[50].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_3 {
    static final double score0(double[] data) {
        double pred;
        if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            if(data[41] < 3.0D) {
                if(data[5] < 18.783182144165039D) {
                    // The nested split leaves a narrow band: data[5] in [18.50532, 18.783182)
                    // returns 1.0. For example, 18.6 returns 1.0 while 18.4 returns 0.
                    if(data[5] < 18.505319595336914D) {
                        pred = 0.0F;
                    } else {
                        pred = 1.0F;
                    }
                } else if(data[25] < 0.1757812798023224D) {
                    // NaN compares unequal to 4.0, so only exactly 4.0 skips to the 1.0 leaf.
                    // Other values need data[29] not below about 0.5 and data[30] not below about
                    // 0.25 to reach 1.0.
                    if(data[12] != 4.0D) {
                        if(data[29] < 0.5000000596046448D) {
                            pred = 0.0F;
                        } else if(data[30] < 0.2500000298023224D) {
                            pred = 0.0F;
                        } else {
                            pred = 1.0F;
                        }
                    } else {
                        pred = 1.0F;
                    }
                } else if(data[50] < 0.5D) {
                    if(data[30] < 0.1718750149011612D) {
                        // Example, with data[50] below 0.5: data[30]=0.1, data[37]=500 and
                        // data[11]=50 return 1.0. Using data[37]=600 returns 0.
                        if(data[37] < 573.5D) {
                            if(data[11] < 45.5D) {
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

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)6, (byte)0, (byte)96};
}
