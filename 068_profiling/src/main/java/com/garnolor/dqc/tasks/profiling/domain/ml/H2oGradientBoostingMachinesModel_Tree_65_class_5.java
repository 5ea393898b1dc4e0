/*
 * Maps one feature row to a leaf score with a single fixed decision tree. The root looks up the
 * fdata[49] level in GRPSPLIT0 at offset 3, and a hit returns 0.09459755. Otherwise GRPSPLIT1 on
 * fdata[47] chooses between a branch led by fdata[2], which uses GRPSPLIT2 on fdata[31] at offset
 * 1, and a deeper threshold subtree. That subtree tests fdata[5], fdata[8], fdata[9], fdata[28],
 * fdata[7] and fdata[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_5 {
    /**
     * fdata needs at least 50 entries, because index 49 is read on every call. Each category value
     * is truncated by the (int) cast, and NaN becomes 0.
     */
    static final double score0(double[] fdata) {
        // Example: the fdata[49] level is not in GRPSPLIT0 and the fdata[47] level is in
        // GRPSPLIT1. Then fdata[5]=20 (not below 15.23), fdata[28]=0.01 (below 0.0508) and
        // fdata[7]=1.5 (below 2.046) give 0.09060124, the only positive leaf below the root.
        double pred = (
            (double) ((!GenModel.bitSetContains(GRPSPLIT0, 3, (int) fdata[49]))
                ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) fdata[47]))
                    ? ((fdata[2] < 3.905000e+02)
                        ? ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) fdata[31]))
                            ? -0.09565376F
                            : -0.09565361F
                        )
                        : -0.09565614F
                    )
                    : ((fdata[5] < 1.5226545333862305e+01)
                        ? ((fdata[8] < 9.500000e+00)
                            ? ((fdata[9] < 7.500000e+00)
                                ? -0.09565244F
                                : -0.095653705F
                            )
                            : -0.09568151F
                        )
                        : ((fdata[28] < 5.07812574505806e-02)
                            ? ((fdata[7] < 2.045628070831299e+00)
                                ? 0.09060124F
                                : -0.09565235F
                            )
                            : ((fdata[37] < 4.842500e+03)
                                ? -0.09565272F
                                : -0.095658965F
                            )
                        )
                    )
                )
                : 0.09459755F
            )
        );
        // The float leaf is widened to double on return.
        return pred;
    }

    /**
     * Root bit set for the fdata[49] level at offset 3.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) 1, (byte) -80, (byte) -119, (byte) -111};

    /**
     * Bit set for the fdata[47] level at offset 0.
     */
    public static final byte[] GRPSPLIT1 = new byte[] { (byte) -1, (byte) 115, (byte) -2, (byte) -2, (byte) -1, (byte) 31};

    /**
     * Bit set for the fdata[31] level at offset 1, reached only when fdata[2] is below 390.5.
     */
    public static final byte[] GRPSPLIT2 = new byte[] { (byte) -1, (byte) -9, (byte) -1, (byte) -1, (byte) -2, (byte) -1, (byte) -1, (byte) 3};

}
