/*
 * Computes one tree's contribution, branching mainly on data[88], data[10] and data[42], with one
 * set test on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_19 {
  static final double score0(double[] data) {
    // Any data[88] of 0.5 or more, or NaN, returns 0.095768936; every other leaf lies near
    // -0.0957.
    double pred = data[88] < 0.5 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.095693715F : -0.095655024F) : (data[1] < 1329.5 ? -0.09566003F : -0.09568362F)) : -0.09569139F) : (data[37] < 937.5 ? -0.09567137F : -0.09570371F)) : 0.095768936F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
}
