/*
 * Scores a feature row through one fixed tree rooted on whether data[8] equals 10.0. A single
 * category set is checked on data[47] deep in the left subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_10 {
  static final double score0(double[] data) {
    // Rows with data[8] == 10.0 depend only on data[1]: 300 gives 0.072906055 and 400 gives
    // -0.095676154. A NaN in data[8] goes left, since NaN != 10.0 holds.
    double pred = (data[8] != 10.0 ? (data[26] < 0.1845703423023224 ? (data[10] != 2.0 ? (data[6] != 9.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.09566926F : -0.09566056F) : -0.09566788F) : (data[37] < 915.5 ? -0.09567072F : -0.09566565F)) : (data[1] < 443.5 ? 0.045344457F : (data[3] < 76.5 ? (data[6] < 41.5 ? -0.09565378F : -0.095652424F) : -0.09565672F))) : (data[1] < 361.0 ? 0.072906055F : -0.095676154F));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 127, 127, -25, -1, 127, 31 };
}
