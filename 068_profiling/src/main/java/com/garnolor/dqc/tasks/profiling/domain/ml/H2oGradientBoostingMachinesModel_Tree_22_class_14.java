/*
 * Returns one leaf from a fixed tree over a row of at least 72 entries, using thresholds, exact
 * tests on data[10] and data[40], and two bitsets on column 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_14 {
  static final double score0(double[] data) {
    // data[39] is split three times: at 11.5, then at 43.5 and 29.5 on the right. So data[39]=35,
    // with data[47] outside GRPSPLIT1 and data[40] not 4, gives 0.08540081.
    double pred = ((data[39] < 11.5)?((data[71] < 0.5)?((data[10] != 2.0)?((data[43] < 89.84375)?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))?-0.09596895f:-0.095873944f):-0.09613766f):-0.09736638f):-0.045120794f):((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))?((data[40] != 4.0)?((data[39] < 43.5)?((data[39] < 29.5)?-0.06693093f:0.08540081f):((data[2] < 99.5)?-0.10316835f:-0.012963142f)):0.09529933f):0.11364287f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {63, 127, -41, 127, -1, 31};
  public static final byte[] GRPSPLIT1 = {0, 0, 32, 1};
}
