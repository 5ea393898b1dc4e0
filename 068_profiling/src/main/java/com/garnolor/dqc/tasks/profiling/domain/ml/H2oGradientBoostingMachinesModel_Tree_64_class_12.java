/*
 * Scores one row through a fixed decision tree split first on data[0] at 601.5. Later splits use
 * data[6], data[8], data[9], data[10], data[39], data[42], data[30] and data[7], plus one
 * membership test of the int-cast value of data[49] in GRPSPLIT0. Only the branch where data[0] is
 * at least 601.5 and data[8] is at least 33.0 yields positive leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_12 {
    static final double score0(double[] data) {
        // Example: data[0] = 700 and data[8] = 40 give 0.02206175 when data[30] is below
        // 0.5859375596046448, and 0.09566007 otherwise.
        return  (data[0] < 601.5
            ? (data[6] < 39.0
                ? (data[0] < 300.5
                    ? (data[9] < 17.5
                        ? -0.095656715F
                        : -0.09565317F)
                    : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
                        ? -0.09565262F
                        : (data[7] < 1.1628152132034302
                            ? -0.095652334F
                            : -0.09565271F)))
                : -0.09568556F)
            : (data[8] < 33.0
                ? (data[10] != 2.0
                    ? (data[42] < 99.90406799316406
                        ? (data[39] < 17.5
                            ? -0.09565291F
                            : -0.09565326F)
                        : -0.095653184F)
                    : -0.09565595F)
                : (data[30] < 0.5859375596046448
                    ? 0.02206175F
                    : 0.09566007F)));
    }

    /**
     * Read with offset 0 against data[49] when data[0] is from 300.5 up to 601.5 and data[6] is
     * below 39.0.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 253, (byte) 239, (byte) 253, (byte) 254, (byte) 15
    };
}
