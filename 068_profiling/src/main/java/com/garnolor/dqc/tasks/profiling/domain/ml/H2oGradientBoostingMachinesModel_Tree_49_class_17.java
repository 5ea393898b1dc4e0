/*
 * Sends one feature row through a fixed binary tree of threshold, equality and bit-set membership
 * tests and returns the float constant of the leaf it reaches, widened to double. The only state
 * is the constant GRPSPLIT0 array, read by the test on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_17 {
  /**
   * Indices up to 77 are read, so an array shorter than 78 can throw
   * ArrayIndexOutOfBoundsException when the data[77] branch is taken.
   */
  static final double score0(double[] data) {
    // NaN follows Java comparison rules: data[3] < 173.5 is false for NaN, so NaN goes right,
    // while data[3] != 1.0 is true for NaN. Example: data[3]=50 and data[77]=1 give 0.09619666.
    double pred =      (data[3] < 173.5F) ?
                          (data[3] != 1.0F) ?
                              (data[77] < 0.5F) ?
                                  (data[22] < 0.0029361979104578495) ?
                                      (data[42] < 99.51390075683594) ?
                                          -0.07850649f :
                                          -0.09572824f :
                                      -0.09614252f :
                                  0.09619666f :
                              0.08523004f :
                          (data[30] < 0.9980469942092896) ?
                              (data[5] < 20.77924919128418) ?
                                  (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ?
                                      (data[25] < 0.17407897114753723) ?
                                          -0.09567728f :
                                          -0.09565543f :
                                      -0.095653914f :
                                  -0.09590003f :
                              -0.09620097f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
      -33, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1
  };
}
