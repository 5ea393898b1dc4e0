/*
 * Returns one leaf value from a fixed decision tree over the feature row, using threshold tests,
 * an exact-value test on data[6], and bitset membership tests on columns 31, 32 and 47. It keeps
 * no state, and data needs at least 48 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_9 {
  static final double score0(double[] data) {
    // Only data[6] exactly 29.0 reaches the lone positive leaf; any other value, NaN included,
    // enters the negative subtree. Example: data[6]=3, data[47] not in GRPSPLIT0, data[31] not in
    // GRPSPLIT1, data[5]=10 and data[41]=20 give -0.095935255.
    double pred = ((data[6] != 29.0)?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]))?((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))?((data[5] < 15.226545333862305)?((data[41] < 17.5)?-0.09613345f:-0.095935255f):((data[23] < 0.1875000298023224)?-0.09593884f:-0.09586759f)):((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]))?((!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[32]))?-0.09575541f:-0.09574001f):-0.09571212f)):((data[1] < 111.5)?-0.09571461f:((!GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[47]))?-0.09574802f:((data[4] < 922.5)?-0.09574028f:-0.095727116f)))):0.09796055f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-97, -80, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = {-3, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = {53, -4, -112, -46, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT3 = {61, -14, -19, -1, -1, -1, -1, -4, -1, 127, 7};
  public static final byte[] GRPSPLIT4 = {-5, -37, 127, -6, -81, 3};
}
