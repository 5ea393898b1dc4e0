/*
 * Walks one decision tree whose categorical tests both read data[31] and returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_4 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is read for data[31] with offset 23, and a level in it gives 0.100037225.
    // Otherwise, for example, data[41]=15 and data[39]=20 give 0.0775781.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31]) ? (data[41]<11.0f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? -0.09588171f : (data[82]<0.5f ? (data[5]<15.20229f ? -0.09577418f : -0.095688045f) : 0.050961237f)) : (data[39]<29.5f ? 0.0775781f : (data[28]<0.0351562537252903f ? (data[7]<1.0718007f ? -0.095713265f : -0.09595993f) : 0.07801651f))) : 0.100037225f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-123, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = new byte[] {-1, -33, -81, -21, -81, -9, -3, 126, -17, -1, 7};
}
