/*
 * Returns 1 only when the data[47] code is in GRPSPLIT0, data[27] is not below 0.4082 and the
 * data[48] code is in GRPSPLIT1; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_19 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 21, (int) data[47]) ? 0.000000f :
                  (data[27]< 0.4082031846046448 ? 0.000000f :
                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.000000f : 1.000000f)));
    return pred;
  }
  /**
   * GRPSPLIT0 is read at offset 21, whereas GRPSPLIT1 is read at offset 0.
   */
  public static final byte[] GRPSPLIT0 = { 1,0,16 };
  public static final byte[] GRPSPLIT1 = { 0,32,0,-128 };
}
