/*
 * Scores one row through a fixed decision tree. When data[88] is 0.5 or above, the result is
 * 0.09565796. On the other side of that split, every path ends in one of nine negative leaves near
 * -0.09565, picked by numeric thresholds and by membership of the int-cast values of data[31] and
 * data[47] in the three bit sets below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_19 {
    /**
     * data[88] is read first, so data must hold at least 89 values, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    static final double score0(double[] data) {
        // A NaN in data[88] fails the < test and so takes the positive leaf. A NaN in data[10]
        // passes the != 2.0 test and stays in the larger subtree.
        return  (data[88] < 0.5
            ? (data[10] != 2.0
                ? (data[5] < 15.226545333862305
                    ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
                        ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
                            ? -0.0956548F
                            : -0.095652625F)
                        : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])
                            ? -0.0956523F
                            : -0.09565221F))
                    : (data[0] < 4305.5
                        ? (data[37] < 937.5
                            ? -0.0956524F
                            : -0.09565227F)
                        : -0.0956535F))
                : (data[37] < 937.5
                    ? -0.0956541F
                    : -0.09565731F))
            : 0.09565796F);
    }

    /**
     * Checked on data[31] with offset 1 when data[10] is not 2.0 and data[5] is below
     * 15.226545333862305. The outcome selects which of the next two sets is consulted.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 255, (byte) 239, (byte) 239, (byte) 255, (byte) 254, (byte) 255, (byte) 255, (byte) 255,
        (byte) 255, (byte) 255, (byte) 3
    };

    /**
     * Applied to data[47], with offset 1, for rows outside GRPSPLIT0.
     */
    public static final byte[] GRPSPLIT1 = {
        (byte) 175, (byte) 251, (byte) 111, (byte) 127, (byte) 255, (byte) 15
    };

    /**
     * Applied to data[31] with offset 0 for rows inside GRPSPLIT0, so the same field is tested
     * twice with different offsets.
     */
    public static final byte[] GRPSPLIT2 = {
        (byte) 241, (byte) 239, (byte) 181, (byte) 254, (byte) 179, (byte) 191, (byte) 159, (byte) 124,
        (byte) 143, (byte) 255, (byte) 7
    };
}
