/*
 * Maps one feature row to a leaf score with a single fixed decision tree. The root is a category
 * test: a level of fdata[48] absent from GRPSPLIT0 ends at -0.095800824 at once. Otherwise
 * threshold tests on fdata[9], fdata[39], fdata[71], fdata[38] and fdata[75] choose the leaf.
 * GRPSPLIT1 checks fdata[31] at offset 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_21 {
    /**
     * fdata needs at least 76 entries, because index 75 is read. The (int) cast on fdata[48]
     * truncates fractions, and NaN becomes 0.
     */
    static final double score0(double[] fdata) {
        // Example: the level is in GRPSPLIT0, fdata[9]=12 (not below 9.5), fdata[39]=40 (not below
        // 37.5), fdata[71]=1 and fdata[75]=0, giving 0.07742003. fdata[39] is cut twice on one
        // branch, at 37.5 and at 29.5, so the band [29.5, 37.5) returns -0.09632324.
        double pred = (
            (double) ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[48]))
                ? -0.095800824F
                : ((fdata[9] < 9.500000e+00)
                    ? ((fdata[39] < 4.950000e+01)
                        ? ((fdata[37] < 4.050000e+01)
                            ? ((!GenModel.bitSetContains(GRPSPLIT1, 4, (int) fdata[31]))
                                ? -0.09565373F
                                : -0.09565234F
                            )
                            : -0.0956565F
                        )
                        : -0.09649355F
                    )
                    : ((fdata[39] < 3.750000e+01)
                        ? ((fdata[39] < 2.950000e+01)
                            ? ((fdata[71] < 5.000000e-01)
                                ? -0.095661044F
                                : 0.036620475F
                            )
                            : -0.09632324F
                        )
                        : ((fdata[71] < 5.000000e-01)
                            ? ((fdata[38] < 2.500000e+00)
                                ? -0.09160029F
                                : 0.09242729F
                            )
                            : ((fdata[75] < 5.000000e-01)
                                ? 0.07742003F
                                : 0.095682696F
                            )
                        )
                    )
                )
            )
        );
        // The float leaf is widened to double.
        return pred;
    }

    /**
     * Bit set for the root test on fdata[48], offset 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) -1, (byte) 47, (byte) -1, (byte) -2, (byte) 1};

    /**
     * Bit set for fdata[31] at offset 4. It is reached only when fdata[9] < 9.5, fdata[39] < 49.5
     * and fdata[37] < 40.5.
     */
    public static final byte[] GRPSPLIT1 = new byte[] { (byte) -1, (byte) -1, (byte) -5, (byte) -1, (byte) -1, (byte) -1, (byte) -17, (byte) -9, (byte) -2, (byte) 127};

}
