/*
 * Returns the leaf of a fixed tree for a row of at least 60 entries, with bitset tests on columns
 * 34 and 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_20 {
  static final double score0(double[] data) {
    // data[59] >= 0.5 ends on data[7]: below 1.2211147547 it yields 0.086831875, otherwise
    // 0.13427643. Below 0.5, a data[34] code in GRPSPLIT0 yields 0.091117606.
    double pred = ((data[59] < 0.5)?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[34]))?((data[22] < 0.0011458334047347307)?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))?((data[1] < 937.5)?-0.09596705f:-0.09639416f):((data[37] < 4995.0)?-0.09591485f:-0.0962678f)):-0.09692338f):0.091117606f):((data[7] < 1.2211147546768188)?0.086831875f:0.13427643f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-21, -34, -5, -18, -1, 127, -1, -3, -17, 118};
  public static final byte[] GRPSPLIT1 = {63, 111, -73, -2, -1, 7};
}
