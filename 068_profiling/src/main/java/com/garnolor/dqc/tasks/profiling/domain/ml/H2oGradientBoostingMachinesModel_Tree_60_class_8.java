/*
 * Scores one row through a fixed tree that uses four bit sets, checked against the int-cast codes
 * in data[31], data[47], data[48] and data[44], along with thresholds on numeric columns.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_8 {
  static final double score0(double[] data) {
    // A data[31] code in GRPSPLIT0 leads to the two positive leaves, chosen by data[44]; every
    // other path ends near -0.0957. Example: data[31] outside, data[10]=2.0 and data[37]=1000 give
    // -0.0956586.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31])) ? ((data[10]!=2.0) ? ((data[5]<15.226545333862305) ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) ? ((data[8]<7.5) ? -0.095655255F : -0.09565709F) : ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) ? -0.095654026F : -0.095653F)) : ((data[1]<1219.0) ? ((data[37]<937.5) ? -0.095652536F : -0.09565232F) : -0.09565414F)) : ((data[37]<937.5) ? -0.09565462F : -0.0956586F)) : ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[44])) ? 0.095654055F : 0.09565585F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {3,0,6,0,0,0,56,1};
  public static final byte[] GRPSPLIT1 = new byte[] {-81,-5,-37,127,-1,15};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-41,119,127};
  public static final byte[] GRPSPLIT3 = new byte[] {0,-58,4,0};
}
