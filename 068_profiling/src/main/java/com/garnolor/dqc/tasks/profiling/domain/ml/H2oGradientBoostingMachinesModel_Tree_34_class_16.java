/*
 * Walks one decision tree with numeric cuts and three group tables and returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_16 {
  static final double score0(double[] data) {
    // data[6] equal to 3 returns 0.09656917. On one path, data[47] is tested twice: first against
    // GRPSPLIT1 with offset 6, then, if that fails, against GRPSPLIT2 with offset 0. Example:
    // data[5]=2 and data[43]=90 give 0.09740323.
    double pred = (data[6]!=3.0f ? (data[5]<4.556636333465576f ? (data[43]<88.33705f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.0956817f : 0.066058375f) : 0.09740323f) : (data[42]<98.89666748046875f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 6, (int)data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.098627165f : -0.09571827f) : (data[37]<937.5f ? 0.09136997f : -0.095669076f)) : -0.0964015f)) : 0.09656917f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1, -17, -33, -3, -41, -13, 127, -65, -9, -33, 1};
  public static final byte[] GRPSPLIT1 = new byte[] {35, 33, -110, 24};
  public static final byte[] GRPSPLIT2 = new byte[] {-1, -1, -3, -1, -1, 7};
}
