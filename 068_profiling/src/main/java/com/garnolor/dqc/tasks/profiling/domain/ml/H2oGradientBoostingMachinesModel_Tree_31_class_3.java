/*
 * Walks one fixed regression tree over a feature row, mostly with numeric thresholds plus one
 * category set on data[31], and returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_3 {
  static final double score0(double[] data) {
    // Example: data[21] = 0 and data[7] = 2.5 return 0.09328841. With data[7] = 4 the row passes
    // the third data[7] threshold, and data[10] == 1 then gives 0.03696242.
    double pred = (data[21] < 0.1035156399011612f ? (data[7] < 2.353516101837158f ? (data[14] < 0.5195313096046448f ? (data[7] < 1.9960163831710815f ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.09575165f : -0.0956675f) : (data[2] < 936.5f ? -0.09572134f : -0.09583F)) : -0.09589849f) : (data[7] < 3.124418020248413f ? 0.09328841f : (data[10] != 1f ? -0.0704616f : 0.03696242f))) : (data[1] < 443.5f ? 0.08866981f : (data[5] < 20.79291534423828f ? 0.09592327f : -0.09796186f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -25, -65, -16, -1, -1, -2, -1, -1, 3};
}
