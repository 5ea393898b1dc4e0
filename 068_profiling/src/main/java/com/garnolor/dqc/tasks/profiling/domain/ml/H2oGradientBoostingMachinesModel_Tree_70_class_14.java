/*
 * Evaluates one decision tree on a data row and returns its leaf value. An exact code in column 8
 * is checked first, then column 47 is tested against GRPSPLIT0 and GRPSPLIT2. Column 31 is tested
 * against GRPSPLIT1, and columns 39 and 41 carry the numeric cuts.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_14 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // A column 8 equal to exactly 7 ends immediately at the small positive 0.0085622035.
        if (!(data[8] != 7)) {
            pred = 0.0085622035f;
        } else {
            if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
                if (!(data[39] < 9.5)) {
                    pred = 0.03522346f;
                } else {
                    // GRPSPLIT1 is looked up with a second argument of 2 on column 31, and it is
                    // reached only when column 39 is below 9.5.
                    if (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31])) {
                        pred = -0.0962146f;
                    } else {
                        pred = -0.09565286f;
                    }
                }
            } else {
                // A column 41 at 49 or more, or NaN, gives 0.07894846 without further tests.
                if (!(data[41] < 49)) {
                    pred = 0.07894846f;
                } else {
                    // Column 39 is cut twice here. At 41.5 or more the row goes to the GRPSPLIT2
                    // test, from 34.5 up to 41.5 it gets 0.07090287, and below 34.5 it gets
                    // -0.058505148. For example, 38 lands on the positive leaf.
                    if (!(data[39] < 41.5)) {
                        if (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])) {
                            pred = -0.044529896f;
                        } else {
                            pred = 0.06788045f;
                        }
                    } else {
                        if (!(data[39] < 34.5)) {
                            pred = 0.07090287f;
                        } else {
                            pred = -0.058505148f;
                        }
                    }
                }
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            -1, -1, -65, -2, -9, 31
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT1 = {
            -3, -1, -1, 111, -25, -1, -9, 1
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT2 = {
            -1, -1, -1, -1, -1, 15
    };
}
