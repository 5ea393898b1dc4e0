/*
 * Evaluates one decision tree on a data row and returns its leaf value. Categorical columns 47, 48
 * and 35 are tested against five bit sets through GenModel.bitSetContains, and column 47 is tested
 * three times along one path. Numeric cuts on columns 16, 30, 71, 41, 40 and 42 refine the result,
 * and only one leaf is positive.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_13 {

    // Scores one tree of the GBM model for a data row.
    //   Expects the pre-loaded enums to be in the data row as numbers.
    static final double score0(double[] data) {
        double pred;
        // Rows whose column 47 level is outside GRPSPLIT0 go to this short subtree, which reads
        // only columns 48 and 35.
        if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
            if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) {
                pred = -0.09565449f;
            } else {
                // GRPSPLIT2 is the only set here looked up with a nonzero second argument, 1, and
                // it is applied to column 35.
                if (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[35])) {
                    pred = -0.09565286f;
                } else {
                    pred = -0.09565221f;
                }
            }
        } else {
            // From here on the row is known to have its column 47 level in GRPSPLIT0.
            if (!(data[16] < 0.0498046949505806)) {
                if (!(data[30] < 0.7714844942092896)) {
                    // Column 47 is tested again, now against GRPSPLIT4, to subdivide the levels
                    // GRPSPLIT0 already admitted.
                    if (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])) {
                        pred = -0.09565235f;
                    } else {
                        pred = -0.09565225f;
                    }
                } else {
                    // This is the only positive leaf: the column 47 level is in GRPSPLIT0, column
                    // 16 is at least 0.0498..., and column 30 is below 0.7714....
                    pred = 0.09565425f;
                }
            } else {
                // This branch is reached with column 16 below 0.0498.... Column 71 at 0.5 or more
                // then goes to the column 41 and 40 cuts.
                if (!(data[71] < 0.5)) {
                    if (!(data[41] < 18)) {
                        if (!(data[40] < 3.5)) {
                            pred = -0.09565235f;
                        } else {
                            pred = -0.09565243f;
                        }
                    } else {
                        pred = -0.09565408f;
                    }
                } else {
                    if (!(data[42] < 99.90406799316406)) {
                        pred = -0.09565263f;
                    } else {
                        // This is the third test of column 47 on this path, against GRPSPLIT3, and
                        // it is reached only when column 42 is below 99.904....
                        if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) {
                            pred = -0.09565252f;
                        } else {
                            pred = -0.095652856f;
                        }
                    }
                }
            }
        }
        return pred;
    }

    // Categorical split bit set
    public static final byte[] GRPSPLIT0 = {
            -1, -1, -1, -4, -1, 27
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT1 = {
            126, -1, -1, -1
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT2 = {
            -1, -1, -1, -1, -17, -1, -1, -65, -1, 1
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT3 = {
            -33, -81, -1, -1, -1, 31
    };
    // Categorical split bit set
    public static final byte[] GRPSPLIT4 = {
            -12, 23, 0, 0
    };
}
