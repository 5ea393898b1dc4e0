/*
 * Any data[6] other than exactly 13.0 returns 0.0011820331. A data[6] of 13.0 returns 1 if the
 * data[47] code is in GRPSPLIT0 and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_11 {
  static final double score0(double[] data) {
    double pred = (data[6] != 13.0 ? 
      0.0011820331f : 
      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
        0.0f : 
        1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      0,0,16,0
  };
}
