/*
 * Scores one row of doubles against a fixed decision tree that mixes numeric thresholds with two
 * category-set tests on data[47], and returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_1 {
  static final double score0(double[] data) {
    double pred = (data[43]<9.99093246459961E1f ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))) ? (data[2]<2539.0f ? ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]))) ? -0.10366623f : (data[30]<0.9843751192092896f ? -9.664635E-2f : 3.6626797E-2f)) : (data[7]<1.0645616054534912f ? -9.624234E-2f : -0.11185536f)) : 1.0106214E-1f) : 5.391888E-2f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,2,0};
  /**
   * Six bytes give 48 bits, so with offset 0 this set covers level indices 0 to 47.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {63,123,-9,-1,-1,31};
}
