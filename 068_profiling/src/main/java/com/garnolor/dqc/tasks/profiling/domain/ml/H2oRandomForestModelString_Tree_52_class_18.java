/*
 * Decision tree in score0 returning 0 or 1; d[49] is tested twice, against GRPSPLIT0 with offset
 * 2, where members return 1, then against GRPSPLIT1 with offset 0, where non-members return 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_18 {
  static final double score0(double[] d) {
    // Each (int) cast truncates toward zero, and a NaN becomes 0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) d[49])) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49])) ? 0.0f :
        (d[27] < 0.9960938692092896f) ? 0.0f : (d[39] < 105.5f) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[47])) ? 0.0f :
        1.0f : (d[55] < 0.5f) ? (d[28] < 0.5000000596046448f) ? 1.0f : 0.0f : 0.0f : 1.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -111, 2, 0, 72 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT2 = new byte[] { 0, 16, 0, 0 };
}
