/*
 * Scores one row through a fixed decision tree that tests the int-cast value of data[44] twice:
 * against GRPSPLIT0 at the root and against GRPSPLIT3 on the member side. Members therefore end in
 * one of two positive leaves. Non-members go through data[10], data[5], data[0], data[37] and
 * tests of data[47] and data[48], ending in one of nine negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_8 {
    static final double score0(double[] data) {
        // Example: a data[44] non-member with data[10] = 2.0 and data[37] = 1000 returns
        // -0.095657304.
        return  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])
            ? (data[10] != 2.0
                ? (data[5] < 15.226545333862305
                    ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
                        ? (data[8] < 7.5
                            ? -0.09565448F
                            : -0.095655635F)
                        : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])
                            ? -0.09565351F
                            : -0.095652714F))
                    : (data[0] < 4305.5
                        ? (data[37] < 937.5
                            ? -0.0956524F
                            : -0.09565227F)
                        : -0.0956535F))
                : (data[37] < 937.5
                    ? -0.0956541F
                    : -0.095657304F))
            : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[44])
                ? 0.09565336F
                : 0.09565516F));
    }

    /**
     * Root bit set for data[44], read with offset 0.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 0, (byte) 206, (byte) 7, (byte) 0
    };

    /**
     * Read with offset 1 against data[47] when data[10] is not 2.0 and data[5] is below
     * 15.226545333862305.
     */
    public static final byte[] GRPSPLIT1 = {
        (byte) 175, (byte) 251, (byte) 223, (byte) 127, (byte) 255, (byte) 15
    };

    /**
     * Tested on data[48] only for GRPSPLIT1 members.
     */
    public static final byte[] GRPSPLIT2 = {
        (byte) 255, (byte) 215, (byte) 119, (byte) 127
    };

    /**
     * Second bit set for data[44], reached only by GRPSPLIT0 members. Membership gives 0.09565516,
     * otherwise the result is 0.09565336.
     */
    public static final byte[] GRPSPLIT3 = {
        (byte) 0, (byte) 198, (byte) 4, (byte) 0
    };
}
