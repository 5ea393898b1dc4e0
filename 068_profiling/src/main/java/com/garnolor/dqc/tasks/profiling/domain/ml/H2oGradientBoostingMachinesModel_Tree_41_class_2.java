/*
 * Returns one decision tree's leaf value for the feature array, with three byte tables providing
 * the category sets tested on data[47], data[48] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_2 {
  static final double score0(double[] data) {
    // Set membership is tested on the value truncated to int, so 3.9 is looked up as 3 and NaN as
    // 0.
    double pred = (data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 18, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09600024F : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49]) ? (data[12] < 5.5 ? -0.019324997F : -0.0962665F) : 0.08525116F)) : 0.09464457F) : 0.09593327F);
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{49, -96, 3, 2};
  static public final byte[] GRPSPLIT1 = new byte[]{-1, -1, -5, -1, 1};
  static public final byte[] GRPSPLIT2 = new byte[]{97, 24, 37, 66, 2};
}
