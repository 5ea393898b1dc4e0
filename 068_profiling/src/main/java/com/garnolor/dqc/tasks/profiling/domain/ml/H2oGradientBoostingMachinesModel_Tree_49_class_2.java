/*
 * Maps one feature row to a leaf constant by walking a fixed tree of comparisons plus one
 * membership test of data[49] against GRPSPLIT0. The leaf value is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_2 {
  static final double score0(double[] data) {
    // data[25] is compared three times with rising cut points, 0.0113, 0.03125, 0.137 and 0.420,
    // which split its range into bands. Example: data[56]=0, data[49] not in the set and
    // data[25]=0.1 skip the first band and return 0.070970125.
    double pred =      (data[56] < 0.5F) ?
                          (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?
                              (data[25] < 0.0312500037252903) ?
                                  (data[39] < 48.5F) ?
                                      (data[25] < 0.011287625879049301) ?
                                          -0.095690496f :
                                          0.062194325f :
                                      (data[12] < 2.5F) ?
                                          -0.095664024f :
                                          -0.095902525f :
                                  (data[25] < 0.1372070461511612) ?
                                      0.070970125f :
                                      (data[25] < 0.4203110337257385) ?
                                          -0.09567125f :
                                          -0.09565634f :
                              0.031148067f :
                          0.095765784f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          0, 16, 2, 0
  };
}
