/*
 * Scores one row through a fixed decision tree. When data[55] is 0.5 or above, the result is
 * 0.038037207. Otherwise thresholds on data[3], data[43], data[10], data[37], data[30] and
 * data[2], plus one data[32] membership test, choose among nine leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_1 {
    static final double score0(double[] data) {
        // The only positive leaf below the data[55] split is 0.08649339. It needs data[3] of at
        // least 173.5 and data[30] of at least 0.9902344942092896.
        return  (data[55] < 0.5
            ? (data[3] < 173.5
                ? (data[43] < 89.84657287597656
                    ? (data[10] != 2.0
                        ? (data[37] < 2342.0
                            ? -0.09565705F
                            : -0.09566104F)
                        : (data[37] < 937.5
                            ? -0.09565519F
                            : -0.09579868F))
                    : -0.09583316F)
                : (data[30] < 0.9902344942092896
                    ? (data[2] < 171.5
                        ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[32])
                            ? -0.09565369F
                            : -0.09565781F)
                        : -0.09567944F)
                    : 0.08649339F))
            : 0.038037207F);
    }

    /**
     * Read with offset 1 against data[32] when data[2] is below 171.5. Its two leaves are both
     * near -0.09565.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 255, (byte) 255, (byte) 127, (byte) 255, (byte) 255, (byte) 255,
        (byte) 255, (byte) 255, (byte) 255, (byte) 31
    };
}
