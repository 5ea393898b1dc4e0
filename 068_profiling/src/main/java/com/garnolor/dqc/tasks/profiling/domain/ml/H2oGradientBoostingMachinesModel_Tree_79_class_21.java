/*
 * Walks a fixed decision tree mixing an equality test, a category set on data[33] and numeric
 * thresholds, and returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_21 {
    static final double score0(double[] data) {
        // The equality test here is on data[41], which is also split by threshold further down;
        // data[41] = 2 returns 0.06609988 at once.
        double pred = data[41] != 2.0 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33]) ? (data[71] < 0.5 ? (data[41] < 98.5 ? (data[39] < 81.5 ? 0.017108442f : -0.095855325f) : 0.08792454f) : (data[41] < 33.5 ? (data[9] < 13.0 ? -0.03316919f : -0.09566732f) : (data[75] < 0.5 ? -0.0044759633f : 0.095661774f))) : 0.09461684f) : 0.06609988f;
        return pred;
    }
  public static final byte[] GRPSPLIT0 = new byte[]{119,127,64,66,-15,-41,6,-58,94,6};
}
