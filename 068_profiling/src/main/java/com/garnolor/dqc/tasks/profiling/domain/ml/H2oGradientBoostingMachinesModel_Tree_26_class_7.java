/*
 * Produces a single leaf value for a feature row from a fixed decision tree. The root is an
 * equality test on column 12, followed by membership tests of columns 47, 31 and 35 against
 * GRPSPLIT0 to GRPSPLIT4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_26_class_7 {
  static final double score0(double[] data) {
    // Only column 12 exactly equal to 3 takes the right subtree, where a column 47 code in
    // GRPSPLIT3 yields 0.09625122. A NaN in column 12 compares unequal and goes left. A NaN in a
    // cast column becomes code 0 before its set test.
    double pred =  (data[12] != 3.0f ?
                        (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ?
                             (data[8] < 37.5f ?
                                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                                       (data[37] < 174.5f ? -0.0958142f : -0.09592903f) :
                                       (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09584964f : -0.095685765f)) :
                                  -0.09749709f) :
                             0.073951215f) :
                        (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ?
                             (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[35]) ? -0.095938854f : -0.09568314f) :
                             0.09625122f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {3, 20, 24, 124, 24, 1, };
  public static final byte[] GRPSPLIT1 = {31, -1, -10, -2, -13, 31, };
  public static final byte[] GRPSPLIT2 = {-1, -25, -25, -1, -2, -1, -1, -1, -1, -1,
      3, };
  public static final byte[] GRPSPLIT3 = {1, 0, 0, 0, 1, };
  /**
   * Read with offset 1, like GRPSPLIT2, whereas GRPSPLIT0 is read with offset 3.
   */
  public static final byte[] GRPSPLIT4 = {-1, -1, -1, -1, -1, -5, -1, 1, };
}
