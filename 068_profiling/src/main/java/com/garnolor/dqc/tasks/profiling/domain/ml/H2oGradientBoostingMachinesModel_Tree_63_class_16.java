/*
 * Scores one row through a fixed decision tree. The tree mixes numeric thresholds, an equality
 * test on data[6] and bit-set membership tests on the int-cast values of data[31] and data[47].
 * Only score0 reads the three byte arrays below, and it passes each one its own bit offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_16 {
    static final double score0(double[] data) {
        // When data[6] is exactly 3.0, the result is 0.08714878. Any other value, NaN included,
        // goes on to the data[5] threshold.
        return  (data[6] != 3.0
            ? (data[5] < 4.556636333465576
                ? (data[43] < 88.33705139160156
                    ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
                        ? -0.09565293F
                        : 0.061487146F)
                    : 0.09569752F)
                : (data[42] < 98.89666748046875
                    ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47])
                        ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
                            ? -0.09570235F
                            : -0.0956547F)
                        : 0.091767125F)
                    : -0.09567494F))
            : 0.08714878F);
    }

    /**
     * Tested against data[31] with bit offset 1. Membership gives 0.061487146.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 255, (byte) 239, (byte) 223, (byte) 253, (byte) 215, (byte) 251, (byte) 127, (byte) 191,
        (byte) 183, (byte) 223, (byte) 1
    };

    /**
     * Membership test on data[47] with offset 6. It is reached when data[5] is at least
     * 4.556636333465576 and data[42] is below 98.89666748046875, and membership gives 0.091767125.
     */
    public static final byte[] GRPSPLIT1 = {
        (byte) 43, (byte) 32, (byte) 74, (byte) 232
    };

    /**
     * Consulted only when the GRPSPLIT1 test fails. Both of its outcomes are negative leaves that
     * differ only in the last digits.
     */
    public static final byte[] GRPSPLIT2 = {
        (byte) 255, (byte) 255, (byte) 253, (byte) 255, (byte) 255, (byte) 7
    };
}
