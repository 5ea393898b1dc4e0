/*
 * Scores a row of at least 51 entries through a fixed tree, mixing thresholds with bitset tests on
 * columns 31, 32 and 47. It returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_11 {
  static final double score0(double[] data) {
    // The integer passed with each bitset differs per split (4, 0, 1) and must stay paired with
    // its table. data[8] equal to 9.0 yields 0.06482042 if data[50] < 0.5, otherwise 0.09470756.
    // Example: with another data[8], data[3]=200 and data[23]=0.5 yield -0.14808095.
    double pred = ((data[8] != 9.0)?((data[3] < 173.5)?((!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[47]))?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))?((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]))?-0.09603104f:-0.09580952f):((data[22] < 0.0011458334047347307)?-0.09590469f:-0.09617349f)):0.09901245f):((data[23] < 0.4355469346046448)?((!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[32]))?((data[30] < 0.7812501192092896)?-0.09590046f:-0.09573328f):-0.095815785f):-0.14808095f)):((data[50] < 0.5)?0.06482042f:0.09470756f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {13, 64, 9, 32, -112};
  public static final byte[] GRPSPLIT1 = {-1, 111, -75, 126, -2, 31};
  public static final byte[] GRPSPLIT2 = {-1, -1, 127, -5, -1, 127, -1, -1, -1, -1, 1};
  public static final byte[] GRPSPLIT3 = {-9, -1, -1, -1, -1, -1, -1, -1, -1, -1, 7};
}
