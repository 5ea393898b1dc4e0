/*
 * One tree whose category tests are read at nonzero bit offsets, 12 for data[35] and 50 for
 * data[32], inside a data[4] and data[1] threshold frame.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_20 {
  static final double score0(double[] data) {
    // Example: data[4] 25000 and data[1] 3000 give 1.0 without any category test.
    double pred = (data[4] <  20677.5 ?(data[1] <  56.5 ?(GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])?1.0f: 0.0f ):(GenModel.bitSetContains(GRPSPLIT1, 50, (int) data[32])?1.0f: 0.0f )):(data[1] <  3821.0 ? 1.0f : 0.0f ));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {9,-80,21,27,13,69,-114,41,};
  public static final byte[] GRPSPLIT1 = new byte[] {1,};
}
