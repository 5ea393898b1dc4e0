/*
 * Returns the leaf of a fixed tree for a row of at least 48 entries. It reaches the categorical
 * tests on columns 31, 33 and 47 only through low data[8] and data[5].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_12 {
  static final double score0(double[] data) {
    // data[8] >= 32.5 skips all bitsets: data[30] below 0.5468750596 gives -0.118223, otherwise
    // 0.07590405. Below 32.5, data[5] >= 33.0097 ends at -0.10016808, and only smaller data[5]
    // reaches the categorical tests.
    double pred = ((data[8] < 32.5)?((data[5] < 33.009727478027344)?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))?((data[5] < 15.449814796447754)?((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]))?-0.096080944f:-0.09585119f):((data[9] < 42.0)?-0.09581692f:-0.096080184f)):((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]))?((!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[33]))?-0.095729485f:-0.0957261f):((data[6] < 5.0)?-0.095699415f:-0.09570284f))):-0.10016808f):((data[30] < 0.5468750596046448)?-0.118223f:0.07590405f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-3, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT1 = {-97, -9, 91, 63, -1, 3};
  public static final byte[] GRPSPLIT2 = {53, -8, -112, -46, 15, -60, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT3 = {-109, -72, 46, -3, -18, -69, -73, -25, -8, 6};
}
