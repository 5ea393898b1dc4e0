/*
 * Computes a tree leaf. A data[39] threshold of 108.0 splits the row first. Below it come lookups
 * of data[49] (offset 2), data[48] (offset 0) and data[47] (offsets 3 and 0) in GRPSPLIT0 to
 * GRPSPLIT3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_18 {
  static final double score0(double[] data) {
    // Example: data[39]=50 with data[49] in GRPSPLIT0 gives 0.09565616. data[39]=120 with
    // data[8]=6 gives 0.08254569.
    double pred = (data[39] < 108.0
 ? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])
 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09566594F
 : (!GenModel.bitSetContains(GRPSPLIT2, 3, (int) data[47])
 ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09565702F : -0.095653206F)
 : (data[50] < 0.5 ? 0.08270277F : -0.095652185F))) : 0.09565616F)
 : (data[8] < 5.0 ? -0.09565968F : 0.08254569F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-111, 2, 0, 72};
  public static final byte[] GRPSPLIT1 = {-19, 111, -1, -2, 1};
  public static final byte[] GRPSPLIT2 = {-63, 2, 18, 68, 7, 3};
  public static final byte[] GRPSPLIT3 = {127, -9, -3, -2, -1, 31};
}
