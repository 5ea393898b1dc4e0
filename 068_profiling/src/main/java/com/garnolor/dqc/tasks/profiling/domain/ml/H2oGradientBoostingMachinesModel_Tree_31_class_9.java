/*
 * Returns the leaf of one fixed regression tree for a row, with exact-value tests on data[6] and
 * data[10] and two category sets on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_9 {
  static final double score0(double[] data) {
    // data[6] equal to 29 returns 0.09601169 outright, and every other path ends in a negative
    // leaf. That equality test alone therefore separates the positive outcome.
    double pred = (data[6] != 29.0f ? (data[10] != 2.0f ? (data[42] < 99.90406799316406f ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (data[5] < 15.226545333862305f ? -0.09577325f : -0.09569979f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.09566616f : -0.09566111f)) : -0.09578543f) : (data[37] < 937.5f ? -0.095715955f : -0.095797755f)) : 0.09601169f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -25, -9, -2, -1, -1, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{53, -4, -75, -46, 15, -96, -97, 90, -121, 31, 2};
}
