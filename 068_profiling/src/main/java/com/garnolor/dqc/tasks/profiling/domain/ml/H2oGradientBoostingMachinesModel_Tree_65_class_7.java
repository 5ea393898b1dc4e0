/*
 * Maps one feature row to a leaf score with a single fixed decision tree. The root looks up the
 * fdata[48] level in GRPSPLIT0, and a hit returns 0.09422655. Otherwise fdata[23] chooses between
 * two subtrees. One splits on fdata[10], fdata[71], fdata[41] and fdata[37]; in it, both sides of
 * the fdata[71] test reuse the same fdata[41] < 34.5 cut. The other splits on fdata[8], fdata[25]
 * and fdata[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_7 {
    /**
     * fdata needs at least 72 entries, because index 71 is read. The (int) cast on fdata[48]
     * truncates fractions, and NaN becomes 0.
     */
    static final double score0(double[] fdata) {
        // Example: the level is not in GRPSPLIT0, fdata[23]=0.99 (not below 0.9854) and fdata[8]=3
        // (below 5.5), giving 0.09327282. With fdata[8]=6, fdata[25]=0.1 returns -0.09565906.
        double pred = (
            (double) ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[48]))
                ? ((fdata[23] < 9.853516817092896e-01)
                    ? ((fdata[10] != 2.000000e+00)
                        ? ((fdata[71] < 5.000000e-01)
                            ? ((fdata[41] < 3.450000e+01)
                                ? -0.09565343F
                                : -0.09565511F
                            )
                            : ((fdata[41] < 3.450000e+01)
                                ? -0.09565491F
                                : -0.09565261F
                            )
                        )
                        : ((fdata[37] < 9.155000e+02)
                            ? -0.09565374F
                            : -0.0956577F
                        )
                    )
                    : ((fdata[8] < 5.500000e+00)
                        ? 0.09327282F
                        : ((fdata[25] < 3.90625037252903e-02)
                            ? ((fdata[2] < 4.095000e+02)
                                ? -0.09565404F
                                : -0.09565238F
                            )
                            : -0.09565906F
                        )
                    )
                )
                : 0.09422655F
            )
        );
        // The result carries float precision.
        return pred;
    }

    /**
     * Root bit set for the fdata[48] level at offset 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) 0, (byte) 0, (byte) -56, (byte) -122};

}
