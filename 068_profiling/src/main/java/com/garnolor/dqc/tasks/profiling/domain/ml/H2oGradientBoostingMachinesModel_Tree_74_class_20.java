/*
 * Scores a row of numbers by walking a fixed binary tree of threshold tests and bit-set membership
 * tests. It returns the float constant at the leaf it reaches, widened to double, and the two byte
 * arrays hold the level sets that the membership tests check.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_20 {
  static final double score0(double[] data) {
    // If data[59] is NaN, the < test fails and the row takes the second branch, where only
    // data[35] is read.
    double pred =      (data[59] < 0.5 ?
         (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? 
             (data[10] != 2 ? 
                 (data[22] < 0.0017903647385537624 ? 
                     (data[43] < 99.77679443359375 ? -0.09565293F : -0.09565341F) :
                     -0.095654644F) :
                 (data[2] < 892.5 ? -0.0956533F : -0.09565477F)) :
             0.09530975F) :
         (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35]) ? 
             0.095654F :
             0.05394315F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-125, -4, -108, -38, 95, -34, -1, -1, -105, 33, };
  public static final byte[] GRPSPLIT1 = {1, -112, 2, 73, -125, 0, 0, 103, 8, };
}
