/*
 * Maps a feature row to a leaf constant through a fixed tree split first on data[3] at 86.5. Only
 * the lower subtree reads the category tables: GRPSPLIT0 is tested on data[47] and GRPSPLIT1 on
 * data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_10 {
    static final double score0(double[] data) {
        // In the upper subtree, data[28] of about 0.990 or more gives 0.07685553 when data[4] is
        // below 207.5; otherwise data[8] below 20.0 gives 0.021542048. In the lower subtree, the
        // least negative leaf (-0.0737) needs data[47] in the set, data[5] under about 91.69,
        // data[7] under about 3.19 and data[43] under about 99.44.
        double pred = data[3] < (double) 86.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[50] < 0.5 ? (data[37] < (double) 938.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09566184f : -0.09565646f) : -0.09567322f) : -0.09565261f) : (data[5] < (double) 91.69422912597656f ? (data[7] < (double) 3.1936845779418945f ? (data[43] < (double) 99.44197082519531f ? -0.073650524f : -0.09567232f) : -0.09567665f) : -0.09576603f)) : (data[28] < 0.9902344942092896 ? (data[8] < 4.5 ? (data[4] < (double) 688.0f ? (data[4] < (double) 149.5f ? -0.09565351f : -0.09565267f) : -0.09565833f) : (data[29] < 0.1992187649011612 ? -0.09569223f : -0.09565656f)) : (data[4] < (double) 207.5f ? 0.07685553f : (data[8] < 20.0 ? 0.021542048f : -0.095686324f)));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{127, -1, -19, -2, -17, 31};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, 127, -1, -1, -17, -1, -1, 63};
}
