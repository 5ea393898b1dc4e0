/*
 * Maps a feature row to one leaf value through a fixed decision tree. It opens with bit-set tests
 * on columns 49, 31 and 47, each at offset 0, before any numeric comparison.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_15 {
  static final double score0(double[] data) {
    // A column 49 code in GRPSPLIT0 returns 0.08608309. Past that, a column 31 code outside
    // GRPSPLIT1 returns -0.104140975. Numeric tests on columns 71, 22 and 41 are reached only when
    // column 47 is outside GRPSPLIT2.
    double pred =  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ?
                             -0.104140975f :
                             (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ?
                                  (data[71] < 0.5f ?
                                       (data[22] < 0.0011458334047347307f ? -0.09651882f : -0.09756299f) :
                                       (data[41] < 15.5f ? 0.06536398f : -0.09577737f)) :
                                  0.009784366f)) :
                        0.08608309f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {2, 0, 16, 1, };
  public static final byte[] GRPSPLIT1 = {-5, -33, -59, -35, -19, -1, -97, -1, -33, -5,
      5, };
  public static final byte[] GRPSPLIT2 = {0, 0, 0, 1, };
}
