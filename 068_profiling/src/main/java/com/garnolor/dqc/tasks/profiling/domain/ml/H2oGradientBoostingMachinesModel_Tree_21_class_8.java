/*
 * Scores one feature row by walking a fixed decision tree and returning the leaf value it reaches.
 * Numeric columns are compared against thresholds, and categorical columns 31 and 47 are tested
 * for membership in the byte bitsets declared below. The class keeps no state. data must hold at
 * least 96 entries, because index 95 is read on some paths.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_8 {
  static final double score0(double[] data) {
    // A false bitSetContains result takes the first branch. So a column-31 code absent from
    // GRPSPLIT0 lands in the all-negative subtree, while a present one ends on 0.09778147 or
    // 0.09787604. A NaN numeric value fails every < test and goes right, and a NaN category casts
    // to 0.
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31]))?((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]))?((data[5] < 15.226545333862305)?((data[37] < 79.5)?((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]))?-0.095919654f:-0.095732056f):((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]))?-0.096211925f:-0.09589488f)):((data[5] < 43.23505783081055)?((data[95] < 0.5)?-0.09591313f:-0.09571998f):-0.095726945f)):((data[1] < 111.5)?-0.0957146f:((!GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[47]))?-0.095748015f:((data[4] < 922.5)?-0.09574029f:-0.095727116f)))):((!GenModel.bitSetContains(GRPSPLIT5, 26, (int) data[31]))?0.09778147f:0.09787604f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {3, 0, 6, 0, 0, 0, 56, 1};
  public static final byte[] GRPSPLIT1 = {-97, -80, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = {-3, -1, -9, -2, -1, -1, -2, -1, -1, -4};
  public static final byte[] GRPSPLIT3 = {126, -1, -73, 126};
  public static final byte[] GRPSPLIT4 = {-5, -37, 127, -6, -81, 3};
  public static final byte[] GRPSPLIT5 = {3, 0, 2, 0, 0, 0, 8};
}
