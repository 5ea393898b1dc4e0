/*
 * Maps one feature row to a leaf score with a single fixed tree. The tree tests fdata[39] and
 * fdata[41] twice each at different cut points, and one bit set tests fdata[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_14 {
    /**
     * fdata needs at least 49 entries, because index 48 is read. A NaN fdata[8] passes the != test
     * and goes left.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[8]=7 fails the != test and returns 0.010046594 at once. When fdata[8]≠7
        // and the level is in GRPSPLIT0, the result is 0.09448136.
        double pred = (
            (double) ((fdata[8] != 7.000000e+00)
                ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[48]))
                    ? ((fdata[41] < 5.900000e+01)
                        ? ((fdata[39] < 4.150000e+01)
                            ? ((fdata[39] < 3.350000e+01)
                                ? -0.034126867F
                                : 0.07319286F
                            )
                            : ((fdata[41] < 1.050000e+01)
                                ? -0.09607047F
                                : -0.016664319F
                            )
                        )
                        : 0.034861006F
                    )
                    : 0.09448136F
                )
                : 0.010046594F
            )
        );
        // The result keeps float precision from the leaf literal.
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[] { (byte) 8, (byte) 6, (byte) -88, (byte) 95};

}
