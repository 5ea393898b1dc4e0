/*
 * Returns the leaf 0.8333333 only when data[4] is 569.5 or more, data[47] is in GRPSPLIT0, data[6]
 * is at least 33.5 and data[11] is below 41.5; every other row scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_15_class_12 {
  static final double score0(double[] data) {
    double pred = ((data[4] < 569.5) ?
      0.0F :
      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
        0.0F :
        ((data[6] < 33.5) ?
          0.0F :
          ((data[11] < 41.5) ?
            0.8333333F :
            0.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 
}
