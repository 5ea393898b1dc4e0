/*
 * Scores a row through a fixed decision tree and returns 0, 0.6, 0.75 or 1. Four early tests
 * return 1 at once: a data[48] level in GRPSPLIT0, data[57] not below 0.5, data[38] not below
 * 128039.5, and a data[34] level in GRPSPLIT1 read at bit offset 48. Rows that pass all four are
 * split on data[1] at 2215.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_2 {
    static final double score0(double[] data) {
        double pred;
        if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            if(data[57] < 0.5D) {
                if(data[38] < 128039.5D) {
                    if(!GenModel.bitSetContains(GRPSPLIT1, 48, (int)data[34])) {
                        // Below 2215.5 on data[1], only rows with data[1] under 347.5 can score
                        // above 0.
                        if(data[1] < 2215.5D) {
                            if(data[1] < 347.5D) {
                                // data[48] is tested again here after failing GRPSPLIT0 at the
                                // root, so only levels outside that set reach this split. The
                                // result picks between a data[28], data[22] and data[58] chain and
                                // a data[92] test that leads to 0.6.
                                if(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])) {
                                    if(data[28] < 0.05000000447034836D) {
                                        if(data[22] < 0.0071202535182237625D) {
                                            pred = 0.0F;
                                        } else if(data[58] < 0.5D) {
                                            pred = 1.0F;
                                        } else {
                                            pred = 0.0F;
                                        }
                                    } else {
                                        pred = 0.0F;
                                    }
                                } else if(data[92] < 0.5D) {
                                    pred = 0.6F;
                                } else {
                                    pred = 0.0F;
                                }
                            } else {
                                pred = 0.0F;
                            }
                        } else if(data[25] < 0.0937500149011612D) {
                            // Example: data[1]=3000, data[25]=0.05 and data[37]=1000 return 0.75.
                            // Using data[1]=7000 with the same values returns 0.
                            if(data[37] < 2997.5D) {
                                if(data[1] < 6135.0D) {
                                    pred = 0.75F;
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

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)64, (byte)16, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)1};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)0, (byte)4, (byte)0};
}
