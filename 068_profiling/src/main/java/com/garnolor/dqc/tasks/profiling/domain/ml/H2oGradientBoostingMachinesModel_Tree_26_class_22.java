/*
 * Maps one feature row to a single leaf value by walking a fixed binary decision tree written as
 * nested conditional expressions. Numeric splits compare a column with a threshold. Categorical
 * splits cast a column to int and test that code for membership in one of the GRPSPLIT bit sets
 * below. score0 reads those arrays and no other state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_26_class_22 {
  /**
   * Column 49 is the highest index read, so an array shorter than 50 throws
   * ArrayIndexOutOfBoundsException once a branch reaches it. Casting to int truncates toward zero
   * and turns NaN into 0.
   */
  static final double score0(double[] data) {
    // Column 24 at or above 0.7441407 returns 0.09887451 at once. NaN does too, because every <
    // comparison with NaN is false. Example: column 24 = 0.5, columns 31 and 47 outside GRPSPLIT0
    // and GRPSPLIT1, column 5 = 10 and column 41 = 5 ends at -0.09594468.
    double pred =  (data[24] < 0.7441407442092896f ?
                        (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ?
                             (data[5] < 15.538800239562988f ?
                                  (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ?
                                       (data[41] < 17.5f ? -0.09594468f : -0.09579458f) :
                                       (!GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49]) ? -0.0957928f : -0.09569074f)) :
                                  (data[9] < 44.0f ?
                                       (data[26] < 0.9218751192092896f ? -0.09573166f : -0.09575008f) :
                                       -0.095874414f)) :
                             (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ?
                                  (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[34]) ? -0.09568894f : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[32]) ? -0.09568847f : -0.09568648f)) :
                                  (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[31]) ?
                                       -0.09567592f :
                                       (data[5] < 8.881510734558105f ? -0.095674396f : -0.095676176f)))) :
                        0.09887451f);
    return pred;
  }
  /**
   * Each array is a packed bit set over category codes, and the integer passed beside it to
   * GenModel.bitSetContains is the offset of its first code.
   */
  public static final byte[] GRPSPLIT0 = {
      -3, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3, };
  public static final byte[] GRPSPLIT1 = {-97, -15, 91, 63, -1, 3, };
  public static final byte[] GRPSPLIT2 = {-1, -3, -1, -65, };
  public static final byte[] GRPSPLIT3 = {53, -4, -75, -46, 15, -92, -97, 90, -113, 31,
      2, };
  public static final byte[] GRPSPLIT4 = {39, -21, -2, 115, -5, 121, -46, -1, -5, -1, };
  public static final byte[] GRPSPLIT5 = {123, 116, -13, -68, -1, 111, -1, -5, 63, -5,
      31, };
  public static final byte[] GRPSPLIT6 = {-1, 125, -3, -97, -7, -19, -73, 114, -5, -1,
      3, };
}
