/*
 * Scores one decision tree over a feature row and returns 0.0 or 1.0. The root tests data[67], and
 * one inner node checks whether the truncated code in data[49] is in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_7 {
  static final double score0(double[] data) {
    // If data[68] is not below 0.5, the result is 1.0 without consulting the set.
    double pred = (data[67] < 0.5) ?
        ((data[7] < 1.9412592649459839) ?
          0.0f:
          ((data[68] < 0.5) ?
            ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?
              1.0f:
              0.0f):
            1.0f)):
        ((data[27] < 0.5439453721046448) ?
          1.0f:
          0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0 ,0 ,32 ,0};
}
