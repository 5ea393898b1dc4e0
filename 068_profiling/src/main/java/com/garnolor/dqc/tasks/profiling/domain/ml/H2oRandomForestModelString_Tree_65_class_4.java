/*
 * Scores a row through a fixed decision tree with four bitset tests and returns 0, 0.7647059,
 * 0.7894737 or 1. A data[83] value not below 0.5, or NaN, returns 0.7647059 at once. Otherwise,
 * data[5] and data[22] send rows into three subtrees. The first ends in a GRPSPLIT0 test, the
 * middle holds GRPSPLIT1 to GRPSPLIT3, and the last is keyed on data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_4 {
    static final double score0(double[] data) {
        double pred;
        if(data[83] < 0.5D) {
            if(data[5] < 2.778318166732788D) {
                if(data[29] < 0.5214844346046448D) {
                    pred = 0.0F;
                } else if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33])) {
                    pred = 0.0F;
                } else {
                    // Example: data[5]=2 and data[29]=0.6, with a data[33] level in GRPSPLIT0,
                    // reach this leaf.
                    pred = 0.7894737F;
                }
            } else if(data[22] < 0.002843156922608614D) {
                if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[34])) {
                    if(data[12] < 4.5D) {
                        if(data[58] < 0.5D) {
                            // Unlike the negated tests above, membership here sends the row toward
                            // 1, and the same holds for GRPSPLIT3 below, which is read at bit
                            // offset 74.
                            if(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) {
                                if(data[71] < 0.5D) {
                                    if(GenModel.bitSetContains(GRPSPLIT3, 74, (int)data[31])) {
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
                        } else {
                            pred = 1.0F;
                        }
                    } else if(data[37] < 313.5D) {
                        // Reached when data[12] is not below 4.5. Example: data[37]=300,
                        // data[27]=0.2 and data[2]=500 return 1.0, while data[2]=800 returns 0.
                        if(data[27] < 0.27500003576278687D) {
                            if(data[2] < 714.5D) {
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
                } else {
                    pred = 1.0F;
                }
            } else if(data[37] < 157.5D) {
                // Examples with data[22] not below 0.002843157: data[37]=20 with data[28]=0.01
                // returns 1.0. data[37]=100 with data[28]=0.05 and data[29]=0.6 also returns 1.0.
                if(data[28] < 0.0234375037252903D) {
                    if(data[37] < 30.5D) {
                        pred = 1.0F;
                    } else {
                        pred = 0.0F;
                    }
                } else if(data[29] < 0.5781250596046448D) {
                    pred = 0.0F;
                } else {
                    pred = 1.0F;
                }
            } else {
                pred = 0.0F;
            }
        } else {
            pred = 0.7647059F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)32};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
    public static final byte[] GRPSPLIT3 = new byte[]{(byte)1};
}
