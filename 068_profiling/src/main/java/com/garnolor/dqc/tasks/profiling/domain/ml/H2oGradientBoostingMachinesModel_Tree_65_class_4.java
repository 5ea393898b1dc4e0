/*
 * Maps one feature row to a leaf score with a single fixed decision tree. The tree cuts fdata[36]
 * at four points, 968.5, 16.5, 4.5 and 54.5, so its value falls into bands. Two category tests
 * refine the bands: GRPSPLIT0 on fdata[49] at offset 7 and GRPSPLIT1 on fdata[32] at offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_4 {
    /**
     * fdata needs at least 59 entries, because index 58 is read first. A NaN fdata[36] fails every
     * < test and reaches 0.081711285.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[58]=0 and fdata[36]=30 lie in the band [16.5, 54.5), giving 0.09348866.
        // fdata[36]=10 lies in [4.5, 16.5) and gives -0.09566765. fdata[58]=1 returns 0.09571029.
        double pred = (
            (double) ((fdata[58] < 5.000000e-01)
                ? ((fdata[36] < 9.685000e+02)
                    ? ((fdata[36] < 1.650000e+01)
                        ? ((fdata[36] < 4.500000e+00)
                            ? ((!GenModel.bitSetContains(GRPSPLIT0, 7, (int) fdata[49]))
                                ? -0.06132375F
                                : 0.08676847F
                            )
                            : -0.09566765F
                        )
                        : ((fdata[36] < 5.450000e+01)
                            ? 0.09348866F
                            : ((!GenModel.bitSetContains(GRPSPLIT1, 3, (int) fdata[32]))
                                ? -0.095655456F
                                : -0.09565223F
                            )
                        )
                    )
                    : 0.081711285F
                )
                : 0.09571029F
            )
        );
        // The float leaf is widened to double.
        return pred;
    }

    /**
     * Bit set for the fdata[49] level, looked up with offset 7, used only when fdata[36] is below
     * 4.5.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) -127, (byte) -109, (byte) 29, (byte) 13};

    /**
     * Bit set for the fdata[32] level, looked up with offset 3, used only when fdata[36] lies in
     * [54.5, 968.5).
     */
    public static final byte[] GRPSPLIT1 = new byte[] { (byte) -1, (byte) -1, (byte) -98, (byte) 123, (byte) 127, (byte) -3, (byte) -7, (byte) -73, (byte) -17, (byte) -19, (byte) 2};

}
