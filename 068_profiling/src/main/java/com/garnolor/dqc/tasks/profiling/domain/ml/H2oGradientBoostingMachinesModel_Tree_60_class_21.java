/*
 * Runs a feature row through one fixed decision tree and returns the leaf constant it reaches. The
 * category tests cast a column to int and look it up in one of three static bit sets; two of them
 * serve the tests on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_21 {
  static final double score0(double[] data) {
    // A data[48] code outside GRPSPLIT0 returns -0.09585045 at once. Example: with data[48]
    // inside, data[9]=12, data[5]=7.0 and data[71]=1, the row goes right, then left, then right
    // twice, giving 0.096190706.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? -0.09585045F : (data[9]<9.5 ? (data[39]<49.5 ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? ((data[39]<11.5) ? -0.09565971F : -0.095655024F) : ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])) ? -0.095652975F : -0.095652364F)) : -0.096925594F) : ((data[5]<8.113272666931152) ? ((data[5]<5.956636428833008) ? -0.05184392F : ((data[71]<0.5) ? 0.0049167876F : 0.096190706F)) : ((data[71]<0.5) ? ((data[27]<0.01562500186264515) ? -0.09566985F : -0.09565962F) : -0.09570647F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,47,-1,-2,1};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-1,-1,-1,-1,-1,-1,-1,-9,-1,3};
  public static final byte[] GRPSPLIT2 = new byte[] {49,-20,-81,-1,-81,-1,-1,126,-1,-33,6};
}
