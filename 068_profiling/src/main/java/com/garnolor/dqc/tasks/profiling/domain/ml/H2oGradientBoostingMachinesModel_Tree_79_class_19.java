/*
 * Scores a row with a fixed decision tree whose root is a category test on data[49], followed by
 * numeric splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_19 {
    static final double score0(double[] data) {
        // Apart from the first category hit, every leaf lies between -0.09565303 and -0.09565219,
        // so the numeric splits below barely change the result.
        double pred = hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? 0.09565287f : (data[10] != 2.0 ? (data[71] < 0.5 ? (data[41] < 25.5 ? (data[43] < 99.77679443359375 ? -0.09565235f : -0.0956523f) : (data[39] < 97.5 ? -0.09565246f : -0.09565242f)) : (data[41] < 21.5 ? -0.09565301f : (data[75] < 0.5 ? -0.09565227f : -0.09565219f))) : (data[37] < 937.5 ? -0.09565257f : -0.09565303f));
        return pred;
    }
  /**
   * Bitset for the data[49] test, looked up with offset 33.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{1};
}
