/*
 * Maps one feature row to a leaf constant through a fixed tree whose root is a membership test of
 * data[47] against GRPSPLIT0. Numeric and equality splits sit beneath it, and the value is
 * returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_5 {
  static final double score0(double[] data) {
    // A root hit returns 0.058673363 at once. Otherwise data[16] is split at 0.00195 and then at
    // 0.0332. Example: data[16]=0.05, data[9]=20 and data[8]=13 give 0.09570402, while
    // data[8]=13.5 fails the exact equality test and gives -0.09565556. NaN in a < test goes to
    // the right branch.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                          (data[16] < 0.0019531252328306437) ?
                              (data[10] != 2.0F) ?
                                  (data[27] < 0.9921876192092896) ?
                                      (data[39] < 17.5F) ?
                                          -0.0956556f :
                                          -0.09566362f :
                                      (data[37] < 157.5F) ?
                                          -0.09590154f :
                                          -0.09568382f :
                                  (data[37] < 937.5F) ?
                                      -0.095658675f :
                                      -0.09567017f :
                              (data[9] < 17.5F) ?
                                  (data[16] < 0.03318750113248825) ?
                                      (data[8] < 8.5F) ?
                                          -0.09565678f :
                                          -0.095657654f :
                                  (data[3] < 68.5F) ?
                                      -0.09565534f :
                                      -0.09565357f :
                              (data[8] != 13.0F) ?
                                  -0.09565556f :
                                  0.09570402f :
                          0.058673363f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          0, 4, 0, 0
  };
}
