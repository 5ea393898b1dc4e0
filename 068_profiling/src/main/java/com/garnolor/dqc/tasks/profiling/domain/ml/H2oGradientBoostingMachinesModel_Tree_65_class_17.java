/*
 * Maps one feature row to a leaf score through a single fixed decision tree. GRPSPLIT0 and
 * GRPSPLIT1 test fdata[47] in a chain, and GRPSPLIT2 tests fdata[48]. The right subtree, where
 * fdata[29] is at or above 0.000977, holds only negative leaves near -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_17 {
    /**
     * fdata needs at least 49 entries, because index 48 is read. The (int) casts truncate
     * fractions, and NaN becomes 0.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[29]=0.0005, fdata[1]=50 and fdata[3]=10 give 0.08057816. One leaf is
        // exactly 0.0F. It is reached when fdata[1] ≥ 111.5, fdata[42] < 99.90 and the fdata[47]
        // level is absent from GRPSPLIT0 but present in GRPSPLIT1.
        double pred = (
            (double) ((fdata[29] < 9.765626164153218e-04)
                ? ((fdata[1] < 1.115000e+02)
                    ? ((fdata[3] < 3.850000e+01)
                        ? 0.08057816F
                        : -0.09568623F
                    )
                    : ((fdata[42] < 9.990324401855469e+01)
                        ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[47]))
                            ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) fdata[47]))
                                ? -0.0020976542F
                                : 0.0F
                            )
                            : 0.08868017F
                        )
                        : -0.06720737F
                    )
                )
                : ((fdata[28] < 9.746094942092896e-01)
                    ? ((fdata[10] != 2.000000e+00)
                        ? ((fdata[39] < 7.350000e+01)
                            ? ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) fdata[48]))
                                ? -0.0956553F
                                : -0.09565917F
                            )
                            : -0.09568633F
                        )
                        : -0.09569171F
                    )
                    : -0.09572466F
                )
            )
        );
        // The float leaf is widened to double.
        return pred;
    }

    /**
     * First bit set for the fdata[47] level, offset 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) 18, (byte) 32, (byte) 3, (byte) 0};

    /**
     * Second bit set for the fdata[47] level, tested only when the first lookup fails.
     */
    public static final byte[] GRPSPLIT1 = new byte[] { (byte) 18, (byte) 32, (byte) 2, (byte) 0};

    /**
     * Bit set for the fdata[48] level, offset 0.
     */
    public static final byte[] GRPSPLIT2 = new byte[] { (byte) -3, (byte) -33, (byte) 127, (byte) 127};

}
