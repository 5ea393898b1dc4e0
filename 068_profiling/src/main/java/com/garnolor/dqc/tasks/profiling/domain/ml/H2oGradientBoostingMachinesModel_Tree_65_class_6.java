/*
 * Maps one feature row to a leaf score with a single fixed tree of threshold and inequality tests
 * only. fdata[21] is cut at 0.886 and at 0.332, and its upper band gives the only positive leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_65_class_6 {
    /**
     * fdata needs at least 72 entries, because index 71 is read. A NaN fdata[21] fails both cuts
     * and ends in the upper band.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[21]=0.9 with fdata[25]=0.01 gives 0.017162478, and with fdata[25]=0.05 it
        // gives 0.04027474. fdata[21]=0.5 lies in the middle band and returns -0.09569268.
        double pred = (
            (double) ((fdata[21] < 8.857423067092896e-01)
                ? ((fdata[21] < 3.321533799171448e-01)
                    ? ((fdata[10] != 2.000000e+00)
                        ? ((fdata[37] < 4.995000e+03)
                            ? ((fdata[71] < 5.000000e-01)
                                ? -0.095653504F
                                : -0.09565449F
                            )
                            : -0.095654696F
                        )
                        : ((fdata[37] < 9.375000e+02)
                            ? -0.09565367F
                            : -0.09565603F
                        )
                    )
                    : -0.09569268F
                )
                : ((fdata[25] < 2.34375037252903e-02)
                    ? 0.017162478F
                    : 0.04027474F
                )
            )
        );
        // The float leaf is widened to double.
        return pred;
    }

}
