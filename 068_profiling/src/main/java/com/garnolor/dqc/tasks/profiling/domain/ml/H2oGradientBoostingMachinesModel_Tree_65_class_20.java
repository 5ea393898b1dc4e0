/*
 * Maps one feature row to a leaf score with a single fixed decision tree. The tree uses one
 * category test, GRPSPLIT0 on fdata[33] at offset 1, plus threshold and inequality tests. The
 * right side of the root holds only positive leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_20 {
    /**
     * fdata needs at least 60 entries, because index 59 is read first. A NaN fdata[59] takes the
     * right side.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[59]=1 and fdata[41]=3 (below 5) give 0.095871456, and fdata[41]=10 gives
        // 0.014069819. On the left, a level found in GRPSPLIT0 gives 0.09119249.
        double pred = (
            (double) ((fdata[59] < 5.000000e-01)
                ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) fdata[33]))
                    ? ((fdata[10] != 2.000000e+00)
                        ? ((fdata[43] < 9.988839721679688e+01)
                            ? ((fdata[5] < 1.5226545333862305e+01)
                                ? -0.09565479F
                                : -0.095653296F
                            )
                            : -0.09565714F
                        )
                        : ((fdata[2] < 8.925000e+02)
                            ? -0.09565382F
                            : -0.09565924F
                        )
                    )
                    : 0.09119249F
                )
                : ((fdata[41] < 5.000000e+00)
                    ? 0.095871456F
                    : 0.014069819F
                )
            )
        );
        // The result has float precision only.
        return pred;
    }

    /**
     * Bit set for the fdata[33] level, looked up with offset 1.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) 51, (byte) -61, (byte) -1, (byte) -41, (byte) -17, (byte) -1, (byte) -17, (byte) -1, (byte) -2, (byte) 11};

}
