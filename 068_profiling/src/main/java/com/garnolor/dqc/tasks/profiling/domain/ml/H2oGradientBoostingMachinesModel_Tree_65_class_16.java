/*
 * Maps one feature row to a leaf score with a single fixed decision tree. The tree combines
 * threshold tests with four category bit-set lookups. fdata[47] is looked up twice in a chain:
 * GRPSPLIT3 is consulted only when the level is absent from GRPSPLIT2, and the two lookups use
 * offsets 6 and 0. The other two sets test fdata[31] and fdata[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_16 {
    /**
     * fdata needs at least 48 entries, because index 47 is read. Any fdata[6] other than 3, NaN
     * included, takes the left subtree.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[6]=1, fdata[5]=2.0 (below 4.557) and fdata[43]=90 (not below 88.34) give
        // 0.095686786. fdata[6]=3 returns 0.085861795 at once.
        double pred = (
            (double) ((fdata[6] != 3.000000e+00)
                ? ((fdata[5] < 4.556636333465576e+00)
                    ? ((fdata[43] < 8.833705139160156e+01)
                        ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) fdata[31]))
                            ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) fdata[32]))
                                ? -0.09565306F
                                : -0.095652305F
                            )
                            : 0.061771642F
                        )
                        : 0.095686786F
                    )
                    : ((fdata[42] < 9.889666748046875e+01)
                        ? ((!GenModel.bitSetContains(GRPSPLIT2, 6, (int) fdata[47]))
                            ? ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) fdata[47]))
                                ? -0.0956908F
                                : -0.0956542F
                            )
                            : 0.08845817F
                        )
                        : -0.09566974F
                    )
                )
                : 0.085861795F
            )
        );
        // The return value has float precision only.
        return pred;
    }

    /**
     * Bit set for fdata[31], looked up with offset 1.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) -1, (byte) -17, (byte) -33, (byte) -3, (byte) -41, (byte) -13, (byte) 127, (byte) -65, (byte) -73, (byte) -33, (byte) 1};

    /**
     * Bit set for fdata[32], looked up with offset 1.
     */
    public static final byte[] GRPSPLIT1 = new byte[] { (byte) -1, (byte) -33, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -17, (byte) -3, (byte) 7};

    /**
     * Bit set for fdata[47], looked up with offset 6.
     */
    public static final byte[] GRPSPLIT2 = new byte[] { (byte) 51, (byte) 32, (byte) -110, (byte) 24};

    /**
     * Bit set for fdata[47] at offset 0, consulted only after the GRPSPLIT2 test fails.
     */
    public static final byte[] GRPSPLIT3 = new byte[] { (byte) -1, (byte) -1, (byte) -3, (byte) -1, (byte) -1, (byte) 7};

}
