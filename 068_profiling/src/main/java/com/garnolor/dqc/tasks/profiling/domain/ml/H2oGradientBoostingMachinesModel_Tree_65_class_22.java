/*
 * Maps one feature row to a leaf score with a single fixed tree of threshold and inequality tests
 * only. Positive scores come from fdata[14] at or above 0.5205, or from fdata[5] at or above
 * 59.68.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_65_class_22 {
    /**
     * fdata needs at least 76 entries, because index 75 is read. A NaN fdata[9] passes the != 10
     * test and stays on the left.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[14]=0.3 and fdata[5]=70 give 0.094029084, and fdata[14]=0.6 gives
        // 0.09567069. Every other leaf lies near -0.09565.
        double pred = (
            (double) ((fdata[14] < 5.205078721046448e-01)
                ? ((fdata[5] < 5.968450164794922e+01)
                    ? ((fdata[10] != 2.000000e+00)
                        ? ((fdata[9] != 1.000000e+01)
                            ? ((fdata[71] < 5.000000e-01)
                                ? -0.09565338F
                                : -0.09565487F
                            )
                            : ((fdata[75] < 5.000000e-01)
                                ? -0.09565355F
                                : -0.0956523F
                            )
                        )
                        : ((fdata[37] < 9.155000e+02)
                            ? -0.09565388F
                            : -0.09565602F
                        )
                    )
                    : 0.094029084F
                )
                : 0.09567069F
            )
        );
        // The float leaf is widened to double.
        return pred;
    }

}
