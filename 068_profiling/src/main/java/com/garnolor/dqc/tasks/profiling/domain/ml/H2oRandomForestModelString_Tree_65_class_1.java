/*
 * Scores a row through a fixed decision tree with three bitset tests and returns 0, 0.6 or 1.
 * data[42] splits first. Below 99.91606, the tree tests data[55], data[5] and data[6] before its
 * categorical and count checks. Other values, NaN included, go to a short subtree over data[39],
 * data[0] and data[11].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_1 {
    static final double score0(double[] data) {
        double pred;
        if(data[42] < 99.91606140136719D) {
            if(data[55] < 0.5D) {
                if(data[5] < 11.669909477233887D) {
                    // Below 9.5, a data[37] and data[54] pair decides the leaf. Otherwise 1.0
                    // needs data[49] in GRPSPLIT0, then data[45] in GRPSPLIT1, then data[37] below
                    // 1499, tested in that order.
                    if(data[6] < 9.5D) {
                        if(data[37] < 469.5D) {
                            pred = 0.0F;
                        } else if(data[54] < 0.5D) {
                            pred = 0.0F;
                        } else {
                            pred = 1.0F;
                        }
                    } else if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])) {
                        pred = 0.0F;
                    } else if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45])) {
                        pred = 0.0F;
                    } else if(data[37] < 1499.0D) {
                        pred = 1.0F;
                    } else {
                        pred = 0.0F;
                    }
                } else {
                    pred = 0.0F;
                }
            } else if(data[1] < 111.5D) {
                if(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])) {
                    pred = 0.0F;
                } else {
                    pred = 1.0F;
                }
            } else {
                pred = 0.0F;
            }
        } else if(data[39] < 15.0D) {
            // Example: data[42]=100, data[39]=10, data[0]=1000 and data[11]=5 return 0.6. Raising
            // data[0] to 3247 or more returns 1.0.
            if(data[0] < 3247.0D) {
                if(data[11] < 9.5D) {
                    pred = 0.6F;
                } else {
                    pred = 0.0F;
                }
            } else {
                pred = 1.0F;
            }
        } else {
            pred = 0.0F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)16, (byte)0, (byte)0};
}
