/*
 * Reduces a feature row to one leaf value through a fixed decision tree. Column 6 equal to 29 is
 * the only exit before the categorical tests. These tests check columns 31, 47, 49, 34 and 32
 * against eight bit sets, three of them against column 31 alone. Column 49 is the highest index
 * read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_26_class_9 {
  static final double score0(double[] data) {
    // Only column 6 exactly equal to 29 returns 0.09655261 directly; every other value, NaN
    // included, enters the set tests. Example: column 31 outside GRPSPLIT0, column 5 = 20 and
    // column 2 = 5000 ends at -0.0959207.
    double pred =  (data[6] != 29.0f ?
                        (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ?
                             (data[5] < 15.226545333862305f ?
                                  (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ?
                                       (data[41] < 17.5f ? -0.095946625f : -0.095794536f) :
                                       (!GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49]) ? -0.095792644f : -0.09569066f)) :
                                  (data[2] < 4855.5f ?
                                       (!GenModel.bitSetContains(GRPSPLIT3, 2, (int) data[47]) ? -0.09573875f : -0.09574125f) :
                                       -0.0959207f)) :
                             (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ?
                                  (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[34]) ? -0.09568893f : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[32]) ? -0.09568847f : -0.09568648f)) :
                                  (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[31]) ?
                                       -0.09567592f :
                                       (data[5] < 8.881510734558105f ? -0.095674396f : -0.09567617f)))) :
                        0.09655261f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-3, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3, };
  public static final byte[] GRPSPLIT1 = {-97, -15, 91, 63, -1, 3, };
  public static final byte[] GRPSPLIT2 = {-1, -3, -1, -65, };
  /**
   * Read with offset 2 against column 47, whereas GRPSPLIT4 to GRPSPLIT7 are read with offset 0.
   */
  public static final byte[] GRPSPLIT3 = {127, -49, -33, -33, -17, };
  public static final byte[] GRPSPLIT4 = {53, -4, -75, -46, 15, -92, -97, 90, -113, 31,
      2, };
  public static final byte[] GRPSPLIT5 = {39, -21, -2, 115, -5, 121, -46, -1, -5, -1, };
  public static final byte[] GRPSPLIT6 = {123, 116, -13, -68, -1, 111, -1, -5, 63, -5,
      31, };
  public static final byte[] GRPSPLIT7 = {-1, 125, -3, -97, -7, -19, -73, 114, -5, -1,
      3, };
}
