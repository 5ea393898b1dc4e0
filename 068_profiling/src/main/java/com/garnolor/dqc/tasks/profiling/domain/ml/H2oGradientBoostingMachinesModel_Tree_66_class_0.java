/*
 * Maps one feature row to a leaf score with a single fixed decision tree. The root sends fdata[7]
 * at or above 3.486 straight to 0.032272447. Below that cut, the fdata[48] level is looked up in
 * GRPSPLIT0, and a hit returns 0.09565825. Misses are split further on fdata[50], fdata[10],
 * fdata[22], fdata[1] and fdata[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_66_class_0 {
    /**
     * fdata needs at least 51 entries, because index 50 is read. A NaN fdata[7] fails the root
     * test and returns 0.032272447.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[7]=1, a level absent from GRPSPLIT0, fdata[50]=1 and fdata[1]=500 (below
        // 781.5) give 0.085499175. With fdata[1]=900 and fdata[30]=0.5 (below 0.8206), the result
        // is -0.09565242.
        double pred = (
            (double) ((fdata[7] < 3.485917091369629e+00)
                ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[48]))
                    ? ((fdata[50] < 5.000000e-01)
                        ? ((fdata[10] < 1.500000e+00)
                            ? ((fdata[22] < 1.730617368593812e-03)
                                ? -0.095653675F
                                : -0.09565815F
                            )
                            : ((fdata[1] < 6.255000e+02)
                                ? -0.095660314F
                                : -0.095655076F
                            )
                        )
                        : ((fdata[1] < 7.815000e+02)
                            ? 0.085499175F
                            : ((fdata[30] < 8.206250667572021e-01)
                                ? -0.09565242F
                                : -0.0956522F
                            )
                        )
                    )
                    : 0.09565825F
                )
                : 0.032272447F
            )
        );
        // The result keeps the float precision of the leaf.
        return pred;
    }

    /**
     * Bit set for the fdata[48] level at offset 0, consulted only when fdata[7] is below 3.486.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) 96, (byte) 0, (byte) 35, (byte) 0};

}
