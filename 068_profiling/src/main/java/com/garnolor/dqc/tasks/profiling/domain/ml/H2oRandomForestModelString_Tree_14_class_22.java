/*
 * Scores a row through a shallow decision tree on data[41], data[5], data[90], data[47] and
 * data[25]. When data[41] is below 49.0 and data[5] is at or above 44.56879425048828, the result
 * is the fractional leaf 0.88235295.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_22 {
  static final double score0(double[] data) {
    double pred = ((data[41] < 49.0) ? 
      ((data[5] < 44.56879425048828) ? 
        ((data[90] < 0.5) ?
          0.0F :
          1.0F) :
        0.88235295F) :
      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 35, (int) data[47])) ? 
        ((data[25] < 0.0449218824505806) ?
          0.0F :
          1.0F) :
        1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1 }; 
}
