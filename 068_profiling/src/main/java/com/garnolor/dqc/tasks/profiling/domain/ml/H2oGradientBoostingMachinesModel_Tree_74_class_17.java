/*
 * Returns a leaf of a fixed tree; data[25] decides the first two levels, and when data[25] is not
 * below 0.9931641817092896 the leaf is picked by whether data[8] is below 17.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_17 {
  static final double score0(double[] data) {
    // data[31] is checked against GRPSPLIT0 first, and against GRPSPLIT1 only when it is not in
    // GRPSPLIT0.
    double pred = (data[25] < 0.9931641817092896) ? ((data[25] < 0.3627376854419708) ? ((data[1] < 111.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) ? -0.09565926f : -0.095652215f) : 0.05964074f) : ((data[43] < 99.88839721679688) ? ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ? -0.09565219f : -0.09446733f) : -0.064363725f)) : -0.095676675f) : ((data[8] < 17.0) ? 0.09567095f : 0.067201436f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{115,-40,-49,-17,-15,-1,-3,-3,-1,127,7};
  public static final byte[] GRPSPLIT2 = new byte[]{-1,-1,127,-1,-1,1};
}
