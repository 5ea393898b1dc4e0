/*
 * Maps one feature row to a leaf score with a single fixed decision tree. The root splits on
 * fdata[16]. One subtree tests fdata[10] with !=, and the other tests it with <, so a value of 2
 * is handled differently in each subtree. The bit set below serves the category test on fdata[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_13 {
    /**
     * The deepest index read is 71, so fdata needs at least 72 entries on the paths that reach it.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[16]=0.1 is not below 0.0493, and fdata[8]=20 is not below 17, which gives
        // the only positive leaf, 0.06978519. All other leaves lie near -0.09565.
        double pred = (
            (double) ((fdata[16] < 4.93164137005806e-02)
                ? ((fdata[10] != 2.000000e+00)
                    ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[48]))
                        ? -0.09565495F
                        : ((fdata[71] < 5.000000e-01)
                            ? ((fdata[43] < 9.982456970214844e+01)
                                ? -0.09565349F
                                : -0.09565316F
                            )
                            : ((fdata[41] < 1.750000e+01)
                                ? -0.095655434F
                                : -0.095652536F
                            )
                        )
                    )
                    : ((fdata[37] < 9.375000e+02)
                        ? -0.09565365F
                        : -0.09565614F
                    )
                )
                : ((fdata[8] < 1.700000e+01)
                    ? ((fdata[10] < 2.000000e+00)
                        ? -0.09565256F
                        : -0.09565219F
                    )
                    : 0.06978519F
                )
            )
        );
        // The float leaf is widened to double on return.
        return pred;
    }

    /**
     * Bit set for the fdata[48] level at offset 0. A NaN level casts to 0 under Java rules.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) -1, (byte) -81, (byte) -17, (byte) -2};

}
