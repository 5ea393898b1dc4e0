/*
 * Scores a feature row with a deep decision tree. Only rows below 97.5 on data[2] and below 0.5 on
 * data[71] reach the chain of category sets on data[44], data[49], data[35], data[47] and
 * data[33]; every other row scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_4 {
  static final double score0(double[] data) {
    // A miss in the GRPSPLIT0 test on data[44] returns 0.0 before any later set is consulted. The
    // (int) cast truncates, so 3.9 is tested as 3.
    double pred = (data[2] < 97.5f ? (data[71] < 0.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? 0.0f : (data[58] < 0.5f ? (data[60] < 0.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ?
        (data[28] < 0.05000000447034836 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35]) ? 0.0f : (data[27] < 0.5000000596046448 ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ?
        (data[72] < 0.5f ? (data[9] < 6.5f ? 1.0f : 0.0f) : 0.0f) : 1.0f) : 0.0f)) : 0.0f) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[33]) ? 0.0f :
        1.0f)) : 1.0f) : 1.0f)) : 0.0f) : 0.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 1, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 0, -112, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT3 = new byte[]{0, 0, 0, 1};
  public static final byte[] GRPSPLIT4 = new byte[]{1, 0, 0, 16};
}
