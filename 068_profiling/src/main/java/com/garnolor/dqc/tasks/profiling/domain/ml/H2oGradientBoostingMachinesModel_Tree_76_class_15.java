/*
 * Returns the leaf constant of a fixed tree for a feature row, rooted at data[22] with category
 * tests on data[49] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_15 {
  static final double score0(double[] data) {
    // data[22] = 0.001, data[39] = 10 and data[2] = 1000 return -0.02675809.
    double pred = ( data[22] < 0.0028277048841118813 ? ( data[39] < 7.0 ? ( data[10] != 2.0 ? ( !(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? ( data[39] < 3.5 ? -0.095654264F : 0.060551155F ) : 0.08507772F ) : 0.04590847F ) : ( data[2] < 948.5 ? ( data[12] != 2.0 ? ( !(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? -0.09565534F : -0.09567911F ) : 0.09173385F ) : -0.02675809F ) ) : 0.07687911F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -33, -33, 127};
}
