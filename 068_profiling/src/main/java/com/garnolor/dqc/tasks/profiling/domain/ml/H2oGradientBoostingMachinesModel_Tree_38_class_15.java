/*
 * Maps a row to one leaf value of a decision tree. A data[22] value at or above 0.001746 returns
 * 0.06969831 straight away, and so does NaN, since it fails the < test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_15 {
  static final double score0(double[] data) {
    // With data[22]=0 and data[31] outside GRPSPLIT0, the result is -0.099058606. Otherwise
    // data[47] is checked against two bitsets, with bit offsets 0 and 1.
    double pred = ((data[22] < 0.001746069174259901D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])? -0.099058606F :(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?(data[10] < 1.5D?(data[12] < 3.5D? -0.095818646F : 0.054537788F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])? -0.097585306F : -0.09574448F)):(data[39] < 9.5D? 0.038279798F : -0.025240691F))): 0.06969831F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-5, -33, -33, -4, -3, -6, -1, -41, -73, -7, 7};
  public static final byte[] GRPSPLIT1 = {0, 0, 0, 1};
  public static final byte[] GRPSPLIT2 = {-1, 119, -1, -1, -1, 15};
}
