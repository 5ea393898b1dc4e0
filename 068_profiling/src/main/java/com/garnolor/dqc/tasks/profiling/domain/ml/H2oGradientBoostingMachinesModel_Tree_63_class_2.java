/*
 * Scores one row through a fixed decision tree. Rows with data[6] equal to 8.0 are split on
 * data[2] alone. Other rows pass through data[56] and membership tests of the int-cast values of
 * data[48], data[47] and data[49] in three bit sets. The result is one float leaf widened to
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_2 {
    static final double score0(double[] data) {
        // Example: data[6] = 8.0 with data[2] = 100 gives 0.060240567, and with data[2] = 50 gives
        // -0.0956615.
        return  (data[6] != 8.0
            ? (data[56] < 0.5
                ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                    ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                        ? (data[39] < 12.5
                            ? -0.09565772F
                            : -0.09569524F)
                        : (!GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49])
                            ? -0.09566102F
                            : 0.08709758F))
                    : 0.09318405F)
                : 0.0956736F)
            : (data[2] < 83.5
                ? -0.0956615F
                : 0.060240567F));
    }

    /**
     * Membership of data[48] in this set ends the descent at 0.09318405.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 16, (byte) 66, (byte) 152, (byte) 22
    };

    /**
     * For data[48] non-members, this set decides whether data[39] or the GRPSPLIT2 test picks the
     * leaf.
     */
    public static final byte[] GRPSPLIT1 = {
        (byte) 255, (byte) 255, (byte) 255, (byte) 250, (byte) 255, (byte) 31
    };

    /**
     * Read with offset 2 against data[49]. Membership gives 0.08709758.
     */
    public static final byte[] GRPSPLIT2 = {
        (byte) 3, (byte) 157, (byte) 118, (byte) 163, (byte) 1
    };
}
