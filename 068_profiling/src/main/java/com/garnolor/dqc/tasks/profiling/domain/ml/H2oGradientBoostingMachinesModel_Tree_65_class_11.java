/*
 * Maps one row of numeric features to one leaf score by walking a single fixed decision tree. Each
 * inner node is a threshold test, an inequality test or a category test. A category test casts a
 * feature to int and looks it up in one of the two byte-array bit sets declared below. score0
 * reads only the row and those constants, so calls share no changing state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_11 {
    /**
     * fdata needs at least 48 entries, because index 47 is read. A NaN feature fails every < test,
     * so it takes the right branch. It passes the != test on fdata[10], so it takes the left
     * branch there.
     */
    static final double score0(double[] fdata) {
        // Example: fdata[3]=200 is not below 173.5, and fdata[30]=1.0 is not below 0.998, so the
        // result is -0.095691174. The only positive leaf needs fdata[3] below 173.5 and the level
        // in fdata[47] found in GRPSPLIT0.
        double pred = (
            (double) ((fdata[3] < 1.735000e+02)
                ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[47]))
                    ? ((fdata[10] != 2.000000e+00)
                        ? ((fdata[5] < 1.5226545333862305e+01)
                            ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) fdata[31]))
                                ? -0.09565433F
                                : -0.09565298F
                            )
                            : ((fdata[1] < 1.329500e+03)
                                ? -0.095652334F
                                : -0.09565334F
                            )
                        )
                        : ((fdata[37] < 9.375000e+02)
                            ? -0.095653705F
                            : -0.09565915F
                        )
                    )
                    : 0.09566079F)
                : ((fdata[30] < 9.980469942092896e-01)
                    ? ((fdata[29] < 8.59375149011612e-02)
                        ? ((fdata[23] < 1.562500186264515e-02)
                            ? -0.09565222F
                            : -0.0956522F
                        )
                        : -0.09565263F)
                    : -0.095691174F)
            )
        );
        // The leaf is a float literal widened to double, so the result carries only float
        // precision.
        return pred;
    }

    /**
     * Bit set for the fdata[47] test at offset 0. The (int) cast drops any fraction before the
     * lookup.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { (byte) 0, (byte) 0, (byte) 16, (byte) 0};

    /**
     * Bit set for the fdata[31] test, looked up with offset 1.
     */
    public static final byte[] GRPSPLIT1 = new byte[] { (byte) -1, (byte) -9, (byte) -9, (byte) 127, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) 1};

}
