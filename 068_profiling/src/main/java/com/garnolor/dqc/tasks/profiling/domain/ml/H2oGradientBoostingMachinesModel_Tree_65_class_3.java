/*
 * Maps one feature row to a leaf score with a single fixed decision tree. The root split on
 * fdata[95] sends values at or above 0.5 to 0.09572051. Below it, fdata[10] splits at 1.5 into a
 * threshold chain on fdata[21], fdata[22] and fdata[24], or a branch on fdata[1] that can reach
 * the GRPSPLIT0 test on fdata[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_3 {
    /**
     * fdata needs at least 96 entries, because index 95 is read on every call.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[95]=0, fdata[10]=2 (not below 1.5) and fdata[1]=100 (below 333.5) give
        // 0.05982576. With fdata[10]=1, fdata[21]=0.5, fdata[22]=0.001 and fdata[24]=0.1, the
        // result is 0.03851908.
        double pred = (
            (double) ((fdata[95] < 5.000000e-01)
                ? ((fdata[10] < 1.500000e+00)
                    ? ((fdata[21] < 7.148438692092896e-01)
                        ? ((fdata[22] < 1.7306172521784902e-03)
                            ? ((fdata[24] < 7.81250074505806e-02)
                                ? -0.09565373F
                                : 0.03851908F
                            )
                            : -0.09571146F
                        )
                        : -0.095702216F
                    )
                    : ((fdata[1] < 3.335000e+02)
                        ? 0.05982576F
                        : ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[47]))
                            ? -0.09569274F
                            : ((fdata[29] < 6.015625596046448e-01)
                                ? -0.09565242F
                                : -0.09565564F
                            )
                        )
                    )
                )
                : 0.09572051F
            )
        );
        // The result carries float precision.
        return pred;
    }

    /**
     * Bit set for the fdata[47] level at offset 0, reached only when fdata[1] is at least 333.5.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) -2, (byte) -1, (byte) -2, (byte) -1};

}
