/*
 * Scores a row through one fixed tree with two bit-set tests on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_13 {
  static final double score0(double[] data) {
    // A low data[16] leads only to negative leaves. Otherwise a data[47] code outside GRPSPLIT1
    // gives -0.09566809; a code inside gives 0.08545231, or 0.09166286 when data[1] is 923.5 or
    // more.
    double pred = (data[16]<0.0493164137005806) ? ((data[10]!=2.0) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? -0.095656104F : ((data[42]<99.90406799316406) ? ((data[71]<0.5) ? -0.09565432F : -0.09565546F) : -0.095654115F)) : ((data[37]<937.5) ? -0.095654406F : -0.09565801F)) : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? -0.09566809F : ((data[1]<923.5) ? 0.08545231F : 0.09166286F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-73,-1,-1,-1,27};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
}
