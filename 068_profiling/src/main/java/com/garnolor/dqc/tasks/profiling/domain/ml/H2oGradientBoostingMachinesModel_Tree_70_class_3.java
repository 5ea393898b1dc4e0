/*
 * Evaluates one decision tree on a data row and returns its leaf value. The tree first cuts column
 * 9 at 44.5. The upper side uses columns 7 and 27, and the lower side uses columns 21, 8, 10, 5
 * and a bit-set test of column 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_3 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // Column 9 at 44.5 or more, or NaN, goes to the short subtree on columns 7 and 27.
        if (!(data[9] < 44.5)) {
            if (!(data[7] < 1.5968422889709473)) {
                pred = 0.04628862f;
            } else {
                if (!(data[27] < 0.9006719589233398)) {
                    pred = -0.09566728f;
                } else {
                    pred = -0.0017902863f;
                }
            }
        } else {
            if (!(data[21] < 0.8857423067092896)) {
                pred = -0.09568954f;
            } else {
                // With column 9 below 44.5 and column 21 below 0.8857..., a column 8 equal to
                // exactly 12 gives 0.09196562.
                if (!(data[8] != 12)) {
                    pred = 0.09196562f;
                } else {
                    if (!(data[10] != 2)) {
                        if (!(data[5] < 12.875000953674316)) {
                            pred = -0.09565427f;
                        } else {
                            pred = -0.095653564f;
                        }
                    } else {
                        // GRPSPLIT0 is looked up with a second argument of 3. Levels in the set
                        // give 0.07079336, and the others give a negative leaf.
                        if (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])) {
                            pred = -0.095653065f;
                        } else {
                            pred = 0.07079336f;
                        }
                    }
                }
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            97, -78, 18, -57, -4, 3
    };
}
