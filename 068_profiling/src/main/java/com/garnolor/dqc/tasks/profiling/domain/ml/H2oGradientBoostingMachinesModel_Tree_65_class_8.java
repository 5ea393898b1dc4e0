/*
 * Maps one feature row to a leaf score with a single fixed decision tree. GRPSPLIT0 and GRPSPLIT3
 * both test fdata[44] at offset 0. GRPSPLIT3 is consulted only after a hit in GRPSPLIT0, and that
 * branch holds the only positive leaves. GRPSPLIT1 tests fdata[47] at offset 1 and GRPSPLIT2 tests
 * fdata[48]. Both sit under the fdata[5] < 15.23 branch, and GRPSPLIT2 is reached only when the
 * GRPSPLIT1 lookup succeeds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_8 {
    /**
     * fdata needs at least 49 entries, because index 48 is read. A NaN fdata[10] passes the != 2
     * test and stays on the left.
     */
    static final double score0(double[] fdata) {
        // Example: a level in both GRPSPLIT0 and GRPSPLIT3 gives 0.09565483, and a level in
        // GRPSPLIT0 only gives 0.09565307. When the GRPSPLIT0 lookup fails and fdata[10]=2,
        // fdata[37]=1000 (not below 937.5) gives -0.09565614.
        double pred = (
            (double) ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[44]))
                ? ((fdata[10] != 2.000000e+00)
                    ? ((fdata[5] < 1.5226545333862305e+01)
                        ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) fdata[47]))
                            ? ((fdata[8] < 7.500000e+00)
                                ? -0.095654115F
                                : -0.095654786F
                            )
                            : ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) fdata[48]))
                                ? -0.095653124F
                                : -0.09565259F
                            )
                        )
                        : ((fdata[0] < 4.305500e+03)
                            ? ((fdata[37] < 9.375000e+02)
                                ? -0.09565235F
                                : -0.09565224F
                            )
                            : -0.09565323F
                        )
                    )
                    : ((fdata[37] < 9.375000e+02)
                        ? -0.09565365F
                        : -0.09565614F
                    )
                )
                : ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) fdata[44]))
                    ? 0.09565307F
                    : 0.09565483F
                )
            )
        );
        // The float leaf is widened to double.
        return pred;
    }

    /**
     * Root bit set for the fdata[44] level at offset 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) 0, (byte) -50, (byte) 7, (byte) 0};

    /**
     * Bit set for the fdata[47] level at offset 1.
     */
    public static final byte[] GRPSPLIT1 = new byte[] { (byte) -81, (byte) -5, (byte) -1, (byte) 127, (byte) -1, (byte) 15};

    /**
     * Bit set for the fdata[48] level at offset 0, consulted only after the GRPSPLIT1 lookup
     * succeeds.
     */
    public static final byte[] GRPSPLIT2 = new byte[] { (byte) -1, (byte) -41, (byte) 119, (byte) 127};

    /**
     * Second bit set for fdata[44], checked only for levels already found in GRPSPLIT0.
     */
    public static final byte[] GRPSPLIT3 = new byte[] { (byte) 0, (byte) -58, (byte) 4, (byte) 0};

}
