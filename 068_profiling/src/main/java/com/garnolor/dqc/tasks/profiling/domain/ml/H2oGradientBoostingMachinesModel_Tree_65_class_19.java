/*
 * Maps one feature row to a leaf score with a single fixed tree of threshold and inequality tests
 * only, so it needs no bit sets. Only fdata[88] at or above 0.5 produces the positive leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_65_class_19 {
    /**
     * fdata needs at least 89 entries, because index 88 is read first on every call. NaN in
     * fdata[88] fails the < test and scores positive.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[88]=1.0 returns 0.09565649. With fdata[88]=0, fdata[10]=2 and
        // fdata[37]=1000 (not below 937.5), the result is -0.09565614.
        double pred = (
            (double) ((fdata[88] < 5.000000e-01)
                ? ((fdata[10] != 2.000000e+00)
                    ? ((fdata[71] < 5.000000e-01)
                        ? ((fdata[43] < 9.988839721679688e+01)
                            ? ((fdata[5] < 1.5226545333862305e+01)
                                ? -0.095653854F
                                : -0.09565253F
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
                : 0.09565649F
            )
        );
        // The result carries float precision from the leaf literal.
        return pred;
    }

}
