/*
 * One tree split first on data[42] near 99.92, then on data[80] and data[87] at 0.5, returning
 * 0.0, 0.5 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_18 {
  static final double score0(double[] data) {
    // Example: data[42] 100, data[9] 3, data[87] 0 and data[0] 4000 give 0.5.
    double pred = (data[42] <  99.91606140136719 ?(data[80] <  0.5 ?(data[27] <  0.9960938692092896 ? 0.0f :(data[8] <  9.5 ?(data[28] <  0.0390625037252903 ?(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?1.0f: 0.0f ): 0.0f ): 0.0f )): 1.0f ):(data[9] <  6.5 ?(data[87] <  0.5 ?(data[0] <  4305.5 ? 0.5f : 1.0f ): 1.0f ): 0.0f ));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,22,2,0,};
}
