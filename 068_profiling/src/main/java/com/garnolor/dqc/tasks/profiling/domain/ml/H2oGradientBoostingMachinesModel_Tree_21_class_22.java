/*
 * Scores one fixed decision tree over the input row. A data[24] at or above 0.7441407442092896, or
 * NaN, gives 0.102487735. Below it, a deep chain of bit-set tests on slots 31, 33, 47 and 49 and
 * thresholds on slots 5, 9 and 41 selects one of many nearly equal negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_22 {
  static final double score0(double[] data) {
    // For example, data[24]=0.5, data[31] outside GRPSPLIT0 (offset 1), data[5]=20 and data[9]=50
    // return -0.09606042 without reading data[47].
    double pred = ((data[24] < 0.7441407442092896) ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ? ((data[5] < 15.538800239562988) ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) ? ((data[41] < 17.5) ? -0.09619734f : -0.09593797f) : ((!GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49])) ? -0.09593968f : -0.09575422f)) : ((data[9] < 44.0) ? ((!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])) ? -0.095831245f : -0.095896766f) : -0.09606042f)) : ((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])) ? ((!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[33])) ? ((!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[31])) ? -0.095741995f : -0.09574679f) : -0.09574085f) : ((!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[31])) ? -0.09571518f : -0.095710814f))) : 0.102487735f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-3,-25,-9,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT1 = {-97,-11,91,63,-1,3};
  public static final byte[] GRPSPLIT2 = {-1,-1,-1,-65};
  public static final byte[] GRPSPLIT3 = {-1,-34,-65,-65,-1,1};
  public static final byte[] GRPSPLIT4 = {53,-8,-112,-46,15,-60,15,74,-114,27,2};
  public static final byte[] GRPSPLIT5 = {-109,-72,46,-3,-18,-69,-73,-25,-8,6};
  public static final byte[] GRPSPLIT6 = {-37,-1,-1,-1,-1,-2,-1,-1,-1,29,3};
  public static final byte[] GRPSPLIT7 = {-1,-1,-1,31,-7,-35,-1,-6,-5,-1,3};
}
