/*
 * Walks a fixed tree over data and returns its leaf; data[8] equal to 7.0 gives 0.009692348, a
 * data[76] value not below 0.5 gives 0.095694795, and category splits test data[47] and data[31]
 * against bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_14 {
  static final double score0(double[] data) {
    double pred = (data[8] != 7.0) ? ((data[76] < 0.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ((data[39] < 9.5) ? ((!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31])) ? -0.096093714f : -0.0956527f) : 0.027894916f) : ((data[41] < 9.5) ? ((data[71] < 0.5) ? -0.09567894f : -0.04449788f) : ((data[39] < 65.5) ? -0.03365736f : 0.07807383f))) : 0.095694795f) : 0.009692348f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1,-1,-65,-2,-9,31};
  public static final byte[] GRPSPLIT1 = new byte[]{-3,-1,-1,111,-25,-1,-9,1};
}
