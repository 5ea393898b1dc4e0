/*
 * Scores one row through a fixed decision tree split first on data[59] at 0.5. The lower side
 * tests the int-cast value of data[33] against the one bit set below and then applies numeric
 * thresholds. The upper side uses data[7] only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_20 {
    static final double score0(double[] data) {
        // Example: data[59] = 1 with data[7] = 1.0 returns 0.016967682, and with data[7] = 2.0
        // returns 0.095961295.
        return  (data[59] < 0.5
            ? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[33])
                ? (data[10] != 2.0
                    ? (data[43] < 99.88839721679688
                        ? (data[5] < 15.226545333862305
                            ? -0.095655605F
                            : -0.09565349F)
                        : -0.09565859F)
                    : (data[2] < 892.5
                        ? -0.09565432F
                        : -0.0956613F))
                : 0.09123222F)
            : (data[7] < 1.2211147546768188
                ? 0.016967682F
                : 0.095961295F));
    }

    /**
     * Read with offset 2. Membership of data[33] returns 0.09123222.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 177, (byte) 224, (byte) 255, (byte) 239, (byte) 247, (byte) 255, (byte) 247, (byte) 255,
        (byte) 255, (byte) 5
    };
}
