/*
 * Evaluates one decision tree and returns the leaf value reached by nested conditionals over data.
 * Category codes from data[47], data[31] and data[32] are cast to int and checked against the
 * GRPSPLIT bit sets with GenModel.bitSetContains. Numeric splits use data[88], data[39] and
 * data[5]. Most leaves sit close to -0.097, so small changes to a branch shift the score only
 * slightly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_19 {
  static final double score0(double[] data) {
    // If data[88] is 0.5 or more, or NaN because the comparison is then false, the result is
    // 0.14052173 and no other feature is read.
    double pred
      = (     (data[88] < 0.5) ? (     (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])) ? (     (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) ? (     (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) ? (     (data[39] < 14.5) ? -0.098125525f : -0.09784202f) : (     (data[5] < 16.102832794189453) ? -0.09768676f : -0.097339645f)) : (     (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])) ? (     (!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[32])) ? -0.09706856f : -0.09701878f) : -0.09695381f)) : (     (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47])) ? (     (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47])) ? 0.0f : (     (!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[47])) ? -0.0970106f : -0.09707468f)) : (     (!GenModel.bitSetContains(GRPSPLIT8, 0, (int)data[47])) ? -0.09691491f : (     (!GenModel.bitSetContains(GRPSPLIT9, 1, (int)data[47])) ? -0.09678563f : -0.09688095f)))) :  0.14052173f);
    return pred;
  }
  /**
   * Bit sets read only by score0; the integer passed beside each one to bitSetContains is the
   * offset for that split.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-97, -75, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, 127, -73, 126};
  public static final byte[] GRPSPLIT3 = new byte[]{-11, -17, -96, -46, 31, -124, 15, 74, -114, 27, 3};
  public static final byte[] GRPSPLIT4 = new byte[]{-3, -1, -97, -1, 95, -1, -1, -1, -1, 63};
  public static final byte[] GRPSPLIT5 = new byte[]{-55, -67, -21, -59, 79, 31};
  public static final byte[] GRPSPLIT6 = new byte[]{-1, -2, -9, -1, -1, 15};
  public static final byte[] GRPSPLIT7 = new byte[]{-1, -2, -9, -1, 127};
  public static final byte[] GRPSPLIT8 = new byte[]{-5, -21, -1, -3, 121, 7};
  public static final byte[] GRPSPLIT9 = new byte[]{127, -3, -65, 127, -17, 1};
}
