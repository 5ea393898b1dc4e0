/*
 * Walks one fixed decision tree over a numeric data row and returns the value of the leaf it
 * reaches, as a float constant widened to double. Categorical columns must already hold numeric
 * level indexes; these are tested against the byte bit-set constants at the end through
 * GenModel.bitSetContains. Numeric columns are compared with thresholds or exact codes. The method
 * keeps no state and reads only the row and the static tables, so calls can come in any order and
 * from several threads.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_9 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        // Every branch below assigns pred exactly once, so the return needs no initial value.
        double pred;
        // Rows whose column 6 equals 29 skip the whole subtree and get the single positive leaf at
        // the end; a NaN there compares unequal to 29, so it goes down this side.
        if (data[6] != 29) {
            // The double is cast to int before the set lookup, which truncates toward zero and
            // turns NaN into 0, so a missing categorical value is tested as level 0.
            if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) {
                if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) {
                    if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) {
                        // The test is written as !(x < t) rather than x >= t so that NaN, for
                        // which every comparison is false, takes this first branch; for example 20
                        // lands here and 14 goes to the else.
                        if (!(data[39] < 14.5)) {
                            pred = -0.097843595f;
                        } else {
                            pred = -0.0981243f;
                        }
                    } else {
                        if (!(data[5] < 44.528106689453125)) {
                            pred = -0.09689686f;
                        } else {
                            pred = -0.09757057f;
                        }
                    }
                } else {
                    // Column 31 is tested a second time, now against GRPSPLIT3 with offset 0
                    // instead of GRPSPLIT1 with offset 1, to split the levels that the first test
                    // already admitted.
                    if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])) {
                        if (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32])) {
                            pred = -0.09706852f;
                        } else {
                            pred = -0.097018726f;
                        }
                    } else {
                        pred = -0.09695367f;
                    }
                }
            } else {
                if (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])) {
                    if (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])) {
                        // This leaf is exactly 0.0, the only zero leaf in the tree.
                        pred = 0.0f;
                    } else {
                        if (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])) {
                            pred = -0.09704558f;
                        } else {
                            pred = -0.09707436f;
                        }
                    }
                } else {
                    if (!GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47])) {
                        pred = -0.09691481f;
                    } else {
                        if (!GenModel.bitSetContains(GRPSPLIT9, 1, (int) data[47])) {
                            pred = -0.09678556f;
                        } else {
                            pred = -0.09688099f;
                        }
                    }
                }
            }
        } else {
            // This is the only positive leaf in the tree; every other leaf lies near -0.097 or is
            // exactly zero.
            pred = 0.1413079f;
        }
        // The leaf constants are floats, so the widened double carries only float precision.
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            -97, -75, 74, 63, -1, 15
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT1 = {
            -3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT2 = {
            63, 127, -73, 126
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT3 = {
            -11, -17, -96, -46, 31, -124, 15, 74, -114, 27, 3
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT4 = {
            -3, -1, -97, -1, 95, -1, -1, -1, -1, 63
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT5 = {
            -55, -67, -21, -59, 79, 29
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT6 = {
            -1, -2, -9, -1, -1, 15
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT7 = {
            -1, -2, -9, -1, -1, 1
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT8 = {
            -5, -21, -1, -3, 121, 7
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT9 = {
            127, -3, -65, 127, -17, 1
    };
}
