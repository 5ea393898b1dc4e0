/*
 * Scores one fixed decision tree over the input row. Membership of data[49] in a set with offset
 * 33 returns 0.098039664 at once. Otherwise nested bit-set tests on slots 31, 32, 33 and 47, plus
 * thresholds on slots 2, 5, 41 and 76, select one of many close negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_19 {
  static final double score0(double[] data) {
    // The (int) cast truncates toward zero and maps NaN to 0. A NaN categorical slot is therefore
    // tested as value 0 against each set's offset.
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? ((data[5] < 15.226545333862305) ? ((data[41] < 17.5) ? ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ? -0.096203014f : -0.09587114f) : ((data[76] < 0.5) ? -0.095951825f : -0.095740095f)) : ((data[2] < 4855.5) ? ((!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])) ? -0.095842406f : -0.095844425f) : -0.096134275f)) : ((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])) ? ((!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[33])) ? ((!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[32])) ? -0.09575509f : -0.095740564f) : -0.09574084f) : ((!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[31])) ? -0.095715135f : -0.095710784f))) : 0.098039664f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {-3,-25,-9,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = {62,-1,-105,126};
  public static final byte[] GRPSPLIT3 = {-1,-98,-65,-65,-33,1};
  public static final byte[] GRPSPLIT4 = {53,-8,-112,-46,15,-60,15,74,-114,27,2};
  public static final byte[] GRPSPLIT5 = {-109,-72,46,-3,-18,-69,-73,-25,-8,6};
  public static final byte[] GRPSPLIT6 = {63,-2,-1,-33,-1,-1,-1,-2,-1,127,5};
  public static final byte[] GRPSPLIT7 = {-1,-1,-1,31,-7,-35,-1,-6,-5,-1,3};
}
