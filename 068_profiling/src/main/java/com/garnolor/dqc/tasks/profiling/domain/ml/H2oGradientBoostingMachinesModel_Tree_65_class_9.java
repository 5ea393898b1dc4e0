/*
 * Maps one feature row to a leaf score with a single fixed tree of threshold and inequality tests
 * only. Only fdata[6] equal to 29 reaches the positive leaf, and every other path ends near
 * -0.09565.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_65_class_9 {
    /**
     * fdata needs at least 76 entries, because index 75 is read. A NaN fdata[6] passes the != test
     * and goes left.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[6]=29 returns 0.09565403. With fdata[6]=0, fdata[10]=2 and fdata[37]=500
        // (below 937.5), the result is -0.09565365.
        double pred = (
            (double) ((fdata[6] != 2.900000e+01)
                ? ((fdata[10] != 2.000000e+00)
                    ? ((fdata[71] < 5.000000e-01)
                        ? ((fdata[43] < 9.988839721679688e+01)
                            ? ((fdata[39] < 3.350000e+01)
                                ? -0.09565347F
                                : -0.09565349F
                            )
                            : -0.09565313F
                        )
                        : ((fdata[41] < 2.150000e+01)
                            ? -0.09565535F
                            : ((fdata[75] < 5.000000e-01)
                                ? -0.09565268F
                                : -0.0956523F
                            )
                        )
                    )
                    : ((fdata[37] < 9.375000e+02)
                        ? -0.09565365F
                        : -0.09565614F
                    )
                )
                : 0.09565403F
            )
        );
        // The float leaf is widened to double on return.
        return pred;
    }

}
