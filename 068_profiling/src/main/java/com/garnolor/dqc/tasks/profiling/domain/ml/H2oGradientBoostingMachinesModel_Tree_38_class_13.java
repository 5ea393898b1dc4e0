/*
 * Picks one float leaf from a fixed decision tree for a row of doubles and returns it as a double.
 * score0 walks nested ternary tests: numeric thresholds on columns such as data[16], and category
 * codes from data[31] and data[47] looked up in the four byte bitsets below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_13 {
  static final double score0(double[] data) {
    // A NaN makes every < test false, so an all-NaN row goes right at data[16], data[30] and
    // data[12] and returns -0.0956555.
    double pred = ((data[16] < 0.0493164137005806D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?(data[5] < 16.755889892578125D?(data[7] < 1.6406251192092896D? -0.09568753F : -0.09570326F): -0.09577602F): -0.09565794F): (data[43] < 99.91229248046875D?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])?(data[5] < 15.226545333862305D? -0.09570433F : -0.09566787F):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])? -0.095655926F : -0.09565413F)): -0.09570758F)):(data[30] < 0.7724610567092896D? 0.09125131F :(data[12] < 4.5D? -0.09567466F : -0.0956555F))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, 39, -73, -2, -1, 27};
  public static final byte[] GRPSPLIT1 = {-1, -1, -1, -9, -1, -1, -2, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT2 = {-1, -25, -25, -1, -2, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT3 = {63, -4, -65, 50, -125, -91, -1, 124, -17, 31, 2};
}
