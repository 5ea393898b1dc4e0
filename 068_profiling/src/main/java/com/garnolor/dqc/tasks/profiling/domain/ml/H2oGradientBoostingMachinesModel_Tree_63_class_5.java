/*
 * Scores one row through a fixed decision tree. The root tests whether the int-cast value of
 * data[49] is in GRPSPLIT0, with offset 3, and members return 0.0944077. Non-members are split by
 * data[47] in GRPSPLIT1, then by numeric thresholds and one data[31] test, ending in ten leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_5 {
    static final double score0(double[] data) {
        // Among GRPSPLIT1 members, the only positive leaf, 0.09187496, needs data[5] of at least
        // 15.226545333862305, data[28] below 0.0507812574505806 and data[12] below 2.5.
        return  (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49])
            ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                ? (data[2] < 390.5
                    ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
                        ? -0.09565415F
                        : -0.095654055F)
                    : -0.09565748F)
                : (data[5] < 15.226545333862305
                    ? (data[8] < 9.5
                        ? (data[9] < 7.5
                            ? -0.09565245F
                            : -0.09565404F)
                        : -0.09569131F)
                    : (data[28] < 0.0507812574505806
                        ? (data[12] < 2.5
                            ? 0.09187496F
                            : -0.095652424F)
                        : (data[4] < 4778.5
                            ? -0.09565291F
                            : -0.09566083F))))
            : 0.0944077F);
    }

    /**
     * Root bit set, read with offset 3.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 17, (byte) 0, (byte) 137, (byte) 144
    };

    /**
     * Splits data[49] non-members on data[47]. Rows outside this set go to the data[2] threshold
     * at 390.5.
     */
    public static final byte[] GRPSPLIT1 = {
        (byte) 255, (byte) 115, (byte) 254, (byte) 254, (byte) 255, (byte) 31
    };

    /**
     * Read with offset 1 against data[31]. Its two outcomes are nearly equal leaves.
     */
    public static final byte[] GRPSPLIT2 = {
        (byte) 255, (byte) 247, (byte) 255, (byte) 255, (byte) 254, (byte) 255,
        (byte) 255, (byte) 3
    };
}
