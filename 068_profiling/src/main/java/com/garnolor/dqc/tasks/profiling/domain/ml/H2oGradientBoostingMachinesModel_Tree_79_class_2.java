/*
 * Computes one leaf value from a fixed decision tree that mixes numeric thresholds with three
 * category-set tests, one each on data[49], data[47] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_2 {
    static final double score0(double[] data) {
        // Example: with data[49] outside GRPSPLIT0 and data[12] = 5, the tree goes right; data[7]
        // = 1.0 is below 1.2941728830337524 and returns 0.07894547.
        double pred = hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.054160997f : (data[12] < 3.5 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[1] < 859.5 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? -0.095652565f : -0.04289993f) : -0.09565688f) : (data[39] < 140.5 ? (data[43] < 99.77679443359375 ? -0.06793939f : -0.09565372f) : 0.07525267f)) : (data[7] < 1.2941728830337524 ? 0.07894547f : (data[25] < 0.01562500186264515 ? (data[9] < 28.5 ? 0.082325846f : -0.09565389f) : -0.095662996f)));
        return pred;
    }
  /**
   * The three bitsets are independent; each is read with offset 0 against a different feature
   * column.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{0,16,2,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,-1,-33,-2,-1,31};
  public static final byte[] GRPSPLIT2 = new byte[]{-2,-65,125,127};
}
