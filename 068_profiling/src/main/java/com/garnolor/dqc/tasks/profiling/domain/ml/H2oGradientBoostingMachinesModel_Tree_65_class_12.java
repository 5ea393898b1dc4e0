/*
 * Maps one feature row to a leaf score through a single fixed tree of threshold, inequality and
 * category tests. fdata[0] is tested at two cut points, 601.5 and then 300.5, so the left subtree
 * splits its range into bands. The one bit set below drives the category test on fdata[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_12 {
    /**
     * fdata must hold at least 50 entries, because index 49 is read. NaN values fail each < test
     * and fall to the right-hand branch.
     */
    static final double score0(double[] fdata) {
        // Positive scores come only from fdata[0] at or above 601.5 together with fdata[8] at or
        // above 33. Example: fdata[0]=700, fdata[8]=40 and fdata[1]=500 give 0.09220056. The same
        // row with fdata[1]=1000 gives 0.058068275.
        double pred = (
            (double) ((fdata[0] < 6.015000e+02)
                ? ((fdata[6] < 3.900000e+01)
                    ? ((fdata[0] < 3.005000e+02)
                        ? ((fdata[9] < 1.750000e+01)
                            ? -0.09565625F
                            : -0.09565313F
                        )
                        : ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[49]))
                            ? -0.09565254F
                            : ((fdata[7] < 1.1628152132034302e+00)
                                ? -0.095652305F
                                : -0.09565263F
                            )
                        )
                    )
                    : -0.095679715F)
                : ((fdata[8] < 3.300000e+01)
                    ? ((fdata[10] != 2.000000e+00)
                        ? ((fdata[43] < 9.988839721679688e+01)
                            ? ((fdata[39] < 1.750000e+01)
                                ? -0.095652804F
                                : -0.09565314F
                            )
                            : -0.09565303F
                        )
                        : -0.09565551F
                    )
                    : ((fdata[1] < 9.975000e+02)
                        ? 0.09220056F
                        : 0.058068275F
                    )
                )
            )
        );
        // Widening the float leaf to double keeps its float rounding.
        return pred;
    }

    /**
     * Bit set for the fdata[49] level, offset 0, after an (int) cast that truncates any fraction.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) -3, (byte) -17, (byte) -3, (byte) -2, (byte) 15};

}
