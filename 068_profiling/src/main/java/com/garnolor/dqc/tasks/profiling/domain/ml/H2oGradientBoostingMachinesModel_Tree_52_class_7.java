/*
 * Produces one tree's leaf value from a feature row through a root split on data[67], a column-47
 * category test and deeper splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_7 {
    static final double score0(double[] data) {
        // If data[67] >= 0.5, the result is 0.06638172. A column-47 code in GRPSPLIT0 (offset 3)
        // returns 0.08874532. A code outside it with data[10] = 1, data[5] = 20 and data[27] = 0.1
        // returns 0.050269775.
        double pred = data[67] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[10] != 2.0 ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09566244f : -0.09565274f) : (data[27] < 0.1796875298023224 ? 0.050269775f : -0.09565646f)) : (data[37] < 925.5 ? -0.09565695f : -0.09566941f)) : 0.08874532f) : 0.06638172f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, -128, -112, 102, 32, 1};
    public static final byte[] GRPSPLIT1 = {-3, -25, -17, -1, -4, -33, -1, -2, -1, -1, 3};
}
