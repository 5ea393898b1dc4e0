/*
 * Walks one fixed tree from a feature row to a float leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_36_class_5 {
  static final double score0(double[] data) {
    // Take a row with data[48] outside GRPSPLIT0 and data[47] inside GRPSPLIT1. If data[30] >=
    // 0.9961 and data[5] >= 15.2265, the leaf depends only on whether data[9] equals 19.0, and
    // equality gives 0.09615644.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[48]))
                      ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? (float) -0.095904835
                      : (data[30] < 0.9960938692092896)
                          ? (data[37] < 4838.5) ? (data[10] != 2.0) ? (float) -0.095938295 : (float) -0.09571754 : (float) -0.09605147
                          : (data[5] < 15.226545333862305) ? (data[8] < 5.5) ? (float) -0.095669165 : (float) -0.095717154
                          : (data[9] != 19.0) ? (float) -0.095762655 : (float) 0.09615644
                      : (float) 0.093024924;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, -128, 104, 25};
  public static final byte[] GRPSPLIT1 = new byte[]{127, 83, -2, -1, -1, 31};
}
