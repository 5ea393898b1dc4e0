/*
 * Evaluates one fixed decision tree over data and returns its leaf value. Categorical tests on
 * data[49] and data[47] use the GRPSPLIT bit sets, and the rest compare numbers with thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_18 {
  static final double score0(double[] data) {
    // A data[49] code found in GRPSPLIT0 yields 0.14613762, and data[82] of 0.5 or more yields
    // 0.16922368.
    double pred
      = (     (!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49])) ? (     (data[82] < 0.5) ? (     (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) ? (     (data[55] < 0.5) ? (     (data[16] < 0.0937500149011612) ? -0.09847432f :  0.07897339f) : -0.11916024f) :  0.1477653f) :  0.16922368f) :  0.14613762f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-111, 2, 0, 72};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 20, 0, 0};
}
