/*
 * Scores one row through a fixed decision tree whose root tests whether the int-cast value of
 * data[47] is in GRPSPLIT0. Members return 0.054803308 at once, and all other rows descend through
 * numeric thresholds to one of eight leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_18 {
    static final double score0(double[] data) {
        // Example: a non-member with data[16] = 0.05 and data[8] = 3 fails the data[16] test,
        // passes the data[8] test and returns 0.094048955.
        return  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
            ? (data[16] < 0.01367187686264515
                ? (data[55] < 0.5
                    ? (data[10] != 2.0
                        ? (data[39] < 65.5
                            ? -0.0815808F
                            : -0.09566244F)
                        : (data[2] < 892.5
                            ? -0.09565425F
                            : -0.095657006F))
                    : -0.09569601F)
                : (data[8] < 5.5
                    ? 0.094048955F
                    : (data[16] < 0.08735040575265884
                        ? -0.09565267F
                        : -0.0956636F)))
            : 0.054803308F);
    }

    /**
     * The only bit set, read once with offset 0.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 0, (byte) 22, (byte) 0, (byte) 0
    };
}
