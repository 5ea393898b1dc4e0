/*
 * Walks a fixed decision tree over one feature row and returns the leaf constant it lands on. The
 * root test sends any data[88] of 0.5 or more straight to the single positive leaf, and every
 * other path ends in a negative constant. Three byte tables are read through
 * GenModel.bitSetContains, which subtracts the given offset from the truncated code before testing
 * its bit.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_19 {
    static final double score0(double[] data) {
        double pred;
        // NaN fails this less-than, so a NaN in data[88] reaches 0.09565872 just as a value of 1.0
        // would.
        if (data[88] < (double)0.5F) {
            if (data[10] != (double)2.0F) {
                if (data[5] < (double)15.226545333862305F) {
                    if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])) {
                        if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47])) {
                            pred = -0.09565499F;
                        } else {
                            pred = -0.09565268F;
                        }
                    } else if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])) {
                        pred = -0.09565232F;
                    } else {
                        pred = -0.095652215F;
                    }
                } else if (data[0] < (double)4305.5F) {
                    if (data[37] < (double)937.5F) {
                        pred = -0.095652446F;
                    } else {
                        pred = -0.09565228F;
                    }
                } else {
                    pred = -0.09565368F;
                }
            } else if (data[37] < (double)937.5F) {
                pred = -0.09565424F;
            } else {
                pred = -0.09565765F;
            }
        } else {
            pred = 0.09565872F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -17, -1, -2, -1, -1, -1, -1, -1, 3};
    public static final byte[] GRPSPLIT1 = new byte[]{-81, -5, 111, 127, -1, 15};
    public static final byte[] GRPSPLIT2 = new byte[]{-15, -17, -91, -2, -77, -65, -97, 124, -113, -1, 7};
}
