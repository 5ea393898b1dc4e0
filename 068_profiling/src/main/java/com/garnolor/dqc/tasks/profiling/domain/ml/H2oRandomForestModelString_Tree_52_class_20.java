/*
 * Returns 1 when d[34] is in GRPSPLIT0 under offset 15; otherwise 1 needs d[49] in GRPSPLIT1,
 * d[12] at least 4.5 and d[59] at least 0.5, and every other path gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_20 {
  static final double score0(double[] d) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 15, (int) d[34])) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49])) ? 0.0f :
        (d[12] < 4.5f) ? 0.0f : (d[59] < 0.5f) ? 0.0f : 1.0f : 1.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -81, -78, 119, -5, -3, -30, -73, 82, 1 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
}
