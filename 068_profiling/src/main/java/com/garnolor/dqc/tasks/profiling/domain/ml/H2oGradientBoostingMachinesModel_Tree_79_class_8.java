/*
 * Scores a row with a fixed decision tree whose first test is a category set on data[44], with a
 * second set on data[32] deeper down.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_8 {
    static final double score0(double[] data) {
        // GRPSPLIT1 is read with offset 23 rather than 0, and a hit gives 0.09565248. Example:
        // data[44] outside GRPSPLIT0, data[10] = 2 and data[37] = 1000 give -0.09565303.
        double pred = hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? 0.09565326f : (data[10] != 2.0 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 23, (int) data[32]) ? (data[71] < 0.5 ? (data[5] < 15.226545333862305 ? -0.09565241f : -0.09565223f) : (data[41] < 17.5 ? -0.09565301f : -0.09565226f)) : 0.09565248f) : (data[37] < 937.5 ? -0.09565257f : -0.09565303f));
        return pred;
    }
  public static final byte[] GRPSPLIT0 = new byte[]{0,-58,4,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,2,0,0,0,0,22};
}
