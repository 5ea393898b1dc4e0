/*
 * Returns one tree's score: a truncated data[48] in GRPSPLIT0 gives 0.09271596; otherwise data[16]
 * chooses between a numeric subtree and one built on data[9] and set tests on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_5 {
  static final double score0(double[] data) {
    // In the data[9] branch, values from 17.5 up to 22.5 give 0.09590046, while 22.5 or more, or
    // NaN, give -0.095670104.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[16] < 0.0019531252328306437 ? (data[10] != 1.0 ? (data[30] < 0.7968751192092896 ? (data[28] < 0.01562500186264515 ? -0.09569256F : -0.09566307F) : -0.09581047F) : (data[37] < 4995.0 ? (data[5] < 15.226545333862305 ? -0.095940754F : -0.095659696F) : -0.095834665F)) : (data[9] < 17.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09567802F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.095673144F : -0.095663406F)) : (data[9] < 22.5 ? 0.09590046F : -0.095670104F))) : 0.09271596F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {16, 0, -120, -122};
  public static final byte[] GRPSPLIT1 = {-3, -105, 15, 0};
  public static final byte[] GRPSPLIT2 = {-3, 87, 0, 0};
}
