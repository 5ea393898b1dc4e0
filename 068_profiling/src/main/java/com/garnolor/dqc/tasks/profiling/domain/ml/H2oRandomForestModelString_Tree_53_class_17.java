/*
 * Scores one tree for one class, with leaves 0, 1 and 0.14285715.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_17 {
  static final double score0(double[] data) {
    // A miss with column 42 at 99.916 or more yields 0.14285715 once column 5 reaches 8.113. Below
    // 99.916, column 77 alone decides.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])))?(data[42] < 99.91606140136719f?(data[77] < 0.5f?0.0f:1.0f):(data[5] < 8.113272666931152f?0.0f:0.14285715f)):1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{54,72,4,0};
}
