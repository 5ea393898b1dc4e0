/*
 * Scores one feature row with a fixed decision tree. Nested threshold tests and category-set tests
 * pick a leaf value between 0.0 and 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_2 {
  static final double score0(double[] data) {
    // Example: data[29] = 0.5 fails the first test and returns 0.0. A NaN entry fails every <
    // test, so it always takes the right-hand branch.
    double pred = (data[29] < 0.9941407442092896 ? 0.0f :
        (data[71] < 0.5f ? (data[37] < 79.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 57, (int) data[32]) ? (data[2] < 558.0f ? 0.0f :
        1.0f) : 1.0f) : (data[8] < 13.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (data[1] < 3544.0f ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ?
        0.0f : (data[58] < 0.5f ? (data[36] < 2.0f ? (data[9] < 24.0f ? 0.0f : 1.0f) : 0.0f) : 0.0f)) : (data[56] < 0.5f ? 0.0f :
        1.0f)) : 0.9411765f) : 0.0f)) : 0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 64, 4, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
