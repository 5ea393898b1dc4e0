/*
 * Maps one feature row to a leaf score with a single fixed decision tree. The root tests fdata[12]
 * against 5. The left side uses GRPSPLIT0 on fdata[49] and GRPSPLIT1 on fdata[47], and the right
 * side is a single threshold on fdata[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_2 {
    /**
     * fdata needs at least 72 entries, because index 71 is read. A NaN fdata[12] passes the !=
     * test and goes left.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[12]=5 and fdata[30]=0.5 (below 0.7568) give 0.08209639. fdata[12]=5 with
        // fdata[30]=0.9 gives -0.09565236.
        double pred = (
            (double) ((fdata[12] != 5.000000e+00)
                ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[49]))
                    ? ((fdata[58] < 5.000000e-01)
                        ? ((fdata[39] < 8.950000e+01)
                            ? ((fdata[71] < 5.000000e-01)
                                ? -0.0837657F
                                : -0.0956647F
                            )
                            : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) fdata[47]))
                                ? -0.08473303F
                                : 0.09143921F
                            )
                        )
                        : -0.09575398F
                    )
                    : 0.050974622F
                )
                : ((fdata[30] < 7.568360567092896e-01)
                    ? 0.08209639F
                    : -0.09565236F
                )
            )
        );
        // The float leaf is widened to double.
        return pred;
    }

    /**
     * Bit set for the fdata[49] level at offset 0. A hit returns 0.050974622.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) 0, (byte) 16, (byte) 2, (byte) 0};

    /**
     * Bit set for the fdata[47] level at offset 0, reached only when fdata[39] is at least 89.5.
     */
    public static final byte[] GRPSPLIT1 = new byte[] { (byte) 1, (byte) 0, (byte) 0, (byte) 0};

}
