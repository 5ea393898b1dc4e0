/*
 * Evaluates one small decision tree on a data row and returns its leaf value, mixing numeric
 * thresholds on several columns with one categorical set test of column 47 against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_0 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // Any row with column 7 at or above 3.4859..., or NaN there, ends at once at 0.030045662
        // without the other columns being read.
        if (!(data[7] < 3.485917091369629)) {
            pred = 0.030045662f;
        } else {
            // Column 47 is truncated to int before the set test; rows whose level is in the set
            // take the else branch and get 0.09565778.
            if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
                // A value of 0 in column 50 goes to the else branch and a value of 1 stays here.
                if (!(data[50] < 0.5)) {
                    if (!(data[1] < 781.5)) {
                        if (!(data[30] < 0.8206250667572021)) {
                            pred = -0.095652185f;
                        } else {
                            pred = -0.09565229f;
                        }
                    } else {
                        // This positive leaf is reached with column 50 at least 0.5 and column 1
                        // below 781.5, for example 500.
                        pred = 0.0849486f;
                    }
                } else {
                    if (!(data[10] < 1.5)) {
                        if (!(data[1] < 625.5)) {
                            pred = -0.09565408f;
                        } else {
                            pred = -0.09565591f;
                        }
                    } else {
                        if (!(data[22] < 0.002719541545957327)) {
                            pred = -0.09565745f;
                        } else {
                            pred = -0.0956532f;
                        }
                    }
                }
            } else {
                pred = 0.09565778f;
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            0, 33, 0, 56
    };
}
