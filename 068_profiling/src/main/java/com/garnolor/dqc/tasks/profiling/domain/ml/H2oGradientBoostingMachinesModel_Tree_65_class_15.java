/*
 * Maps one feature row to a leaf score through a single fixed decision tree. GRPSPLIT0 and
 * GRPSPLIT2 both test fdata[47], each on its own branch, so one level can pass one set and fail
 * the other. GRPSPLIT1 tests fdata[31]. score0 reads only the row and these constant arrays.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_15 {
    /**
     * fdata needs at least 48 entries, because index 47 is read. A NaN fdata[12] passes both !=
     * tests, so it goes to their left branches.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[22]=0.001 (below 0.00283), fdata[39]=10 (not below 7) and fdata[2]=1000
        // (not below 948.5) give -0.028167726. Any fdata[22] at or above 0.00283 returns
        // 0.07243046 directly.
        double pred = (
            (double) ((fdata[22] < 2.8277048841118813e-03)
                ? ((fdata[39] < 7.000000e+00)
                    ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[47]))
                        ? ((fdata[12] != 5.000000e+00)
                            ? ((fdata[39] < 3.500000e+00)
                                ? -0.095666F
                                : 0.06563892F
                            )
                            : -0.09586348F
                        )
                        : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) fdata[31]))
                            ? -0.09565337F
                            : 0.06781971F
                        )
                    )
                    : ((fdata[2] < 9.485000e+02)
                        ? ((fdata[12] != 2.000000e+00)
                            ? ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) fdata[47]))
                                ? -0.09565849F
                                : -0.09568279F
                            )
                            : 0.094510354F
                        )
                        : -0.028167726F
                    )
                )
                : 0.07243046F
            )
        );
        // The float leaf is widened to double without rounding further.
        return pred;
    }

    /**
     * Bit set for the first fdata[47] test, offset 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) 0, (byte) 0, (byte) 0, (byte) 1};

    /**
     * Bit set for the fdata[31] test, offset 0.
     */
    public static final byte[] GRPSPLIT1 = new byte[] { (byte) -1, (byte) 127, (byte) 120, (byte) -2, (byte) -65, (byte) -35, (byte) -57, (byte) -5, (byte) -53, (byte) -4, (byte) 3};

    /**
     * Bit set for the second fdata[47] test, reached only when fdata[39] is at least 7 and
     * fdata[2] is below 948.5.
     */
    public static final byte[] GRPSPLIT2 = new byte[] { (byte) -1, (byte) -65, (byte) -65, (byte) -1};

}
