/*
 * Returns 1 only when d[44] is in GRPSPLIT0, d[71] < 0.5 and d[49] is in GRPSPLIT1; otherwise it
 * returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_19 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  /**
   * This one-byte set is looked up with bit offset 33 rather than 0.
   */
  public static final byte[] GRPSPLIT1 = {1};
  static final double score0(double[] d) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[44])?             (d[71] < 0.5 ? (GenModel.bitSetContains(GRPSPLIT1, 33, (int) d[49])?    1.0f :    0.0f)    :    0.0f)    :    0.0f);
    return pred;
  }
}
