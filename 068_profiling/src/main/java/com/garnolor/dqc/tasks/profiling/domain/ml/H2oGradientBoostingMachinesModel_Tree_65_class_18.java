/*
 * Maps one feature row to a leaf score with a single fixed decision tree. The tree is mostly
 * category tests: GRPSPLIT0 tests fdata[49] at offset 2, GRPSPLIT1 tests fdata[48], and GRPSPLIT2
 * and GRPSPLIT3 test fdata[47] in a chain with offsets 3 and 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_18 {
    /**
     * fdata needs at least 50 entries, because index 49 is read. A NaN fdata[39] fails the < 108
     * test and takes the right branch.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[39]=120 is not below 108, and fdata[5]=5 is below 6.335, giving
        // 0.07040126. A level found in GRPSPLIT0 returns 0.095659696.
        double pred = (
            (double) ((fdata[39] < 1.080000e+02)
                ? ((!GenModel.bitSetContains(GRPSPLIT0, 2, (int) fdata[49]))
                    ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) fdata[48]))
                        ? -0.09568083F
                        : ((!GenModel.bitSetContains(GRPSPLIT2, 3, (int) fdata[47]))
                            ? ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) fdata[47]))
                                ? -0.09565824F
                                : -0.09565389F
                            )
                            : 0.09025802F
                        )
                    )
                    : 0.095659696F
                )
                : ((fdata[5] < 6.334954738616943e+00)
                    ? 0.07040126F
                    : -0.095661536F
                )
            )
        );
        // The float leaf is widened to double on return.
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[] { (byte) -111, (byte) 2, (byte) 0, (byte) 72};

    public static final byte[] GRPSPLIT1 = new byte[] { (byte) -19, (byte) -17, (byte) -1, (byte) -2, (byte) 1};

    public static final byte[] GRPSPLIT2 = new byte[] { (byte) -63, (byte) 2, (byte) 16, (byte) -27, (byte) 39, (byte) 3};

    /**
     * Bit set for fdata[47] at offset 0, consulted only when the offset-3 lookup in GRPSPLIT2
     * fails.
     */
    public static final byte[] GRPSPLIT3 = new byte[] { (byte) 127, (byte) -9, (byte) -3, (byte) -2, (byte) -1, (byte) 31};

}
