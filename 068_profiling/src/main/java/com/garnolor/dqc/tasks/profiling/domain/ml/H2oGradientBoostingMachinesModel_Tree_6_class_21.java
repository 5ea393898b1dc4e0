/*
 * Evaluates one decision tree over data, returning the leaf reached. Numeric splits on data[41],
 * data[71], data[25], data[9], data[75], data[5] and data[12] are mixed with membership tests of
 * data[47] and data[31] in the GRPSPLIT bit sets. Only data[9] uses an inequality test rather than
 * a < threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_21 {
  static final double score0(double[] data) {
    // Example: data[41] = 40 and data[25] = 0 lead to the data[9] test, which returns 0.052184217
    // unless data[9] is exactly 10.0. A NaN data[9] also counts as not equal and returns that
    // value.
    double pred
      = (     (data[41] < 34.5) ? (     (data[71] < 0.5) ? (     (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])) ? (     (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) ? (     (data[5] < 15.226545333862305) ? -0.09792957f : -0.09738618f) : (     (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])) ? -0.09704911f : -0.09695716f)) : (     (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])) ? (     (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47])) ? 0.0f : -0.097071834f) : (     (data[12] < 4.5) ? -0.09678638f : -0.09694562f))) : (     (data[41] < 9.5) ?  0.16880551f : -0.05677005f)) : (     (data[25] < 0.0019531252328306437) ? (     (data[9] != 10.0) ?  0.052184217f : (     (data[75] < 0.5) ?  0.18067525f :  0.13988486f)) : -0.124731705f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-97, -75, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -34, -1, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-11, -17, -96, -46, 31, -124, 15, 74, -114, 27, 3};
  public static final byte[] GRPSPLIT3 = new byte[]{-55, -67, -21, -59, 75, 29};
  public static final byte[] GRPSPLIT4 = new byte[]{-1, -2, -9, -1, -1, 15};
}
