/*
 * Scores a depth-two tree made only of bitset tests, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_20 {
  static final double score0(double[] data) {
    // Each lookup has its own offset (24, 12, 16). Column 47 picks whether column 35 or column 31
    // is looked up, and that second lookup alone gives 0 or 1.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 24, (int) (data[47])))?(!(GenModel.bitSetContains(GRPSPLIT1, 12, (int) (data[35])))?0.0f:1.0f):(!(GenModel.bitSetContains(GRPSPLIT2, 16, (int) (data[31])))?0.0f:1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{69,0,16};
  public static final byte[] GRPSPLIT1 = new byte[]{1,65,0,0,0,0,-126};
  public static final byte[] GRPSPLIT2 = new byte[]{15,-95,21,100,-47,44,97,16,2};
}
