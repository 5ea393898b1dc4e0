/*
 * Returns 1 only when data[6] equals 17.0, data[9] is under 17.5 and the data[47] category code is
 * in GRPSPLIT0; every other row gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_13 {
  static final double score0(double[] data) {
    double pred = (data[6] != 17.0 ? 
      0.0f : 
      (data[9] < 17.5 ? 
        (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
          0.0f : 
          1.0f) : 
        0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      1,0,0,0
  };
}
