/*
 * Returns 1 when the truncated data[35], with bit offset 12, is in GRPSPLIT0, and any other row
 * gets the small constant 0.0011560693 rather than 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_20 {
  static final double score0(double[] data) {
    double pred = ( GenModel.bitSetContains(GRPSPLIT0,  12, (int)data[35]) ? 1.0f :
                                   0.0011560693f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    107, -5, -65, 91, -33, 127, -113, 41, 
  };
}
