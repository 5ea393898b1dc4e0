/*
 * Scores one row through a fixed decision tree of numeric tests plus one membership test of the
 * int-cast value of data[48] in GRPSPLIT0. The result is one of seven leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_0 {
    static final double score0(double[] data) {
        // Example: data[22] = 0.001 and data[9] = 60 reach the data[2] split, where 400 gives
        // -0.09577032 and 500 gives 0.09160806.
        return  (data[22] < 0.005578150041401386
            ? (data[9] < 52.5
                ? (data[7] < 3.4232959747314453
                    ? (data[12] != 4.0
                        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                            ? -0.095655486F
                            : 0.09565595F)
                        : 0.089864284F)
                    : 0.084456995F)
                : (data[2] < 446.5
                    ? -0.09577032F
                    : 0.09160806F))
            : 0.08691568F);
    }

    /**
     * Read with offset 0. Membership yields 0.09565595.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 64, (byte) 0, (byte) 35, (byte) 0
    };
}
