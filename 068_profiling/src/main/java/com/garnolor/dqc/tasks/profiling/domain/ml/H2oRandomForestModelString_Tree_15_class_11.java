/*
 * Scores a row through a two-level decision tree. data[16] below 0.0009765626164153218 selects a
 * side, and on each side a data[47] category test decides; the lower side adds data[1] at 2603.0
 * as an extra condition.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_15_class_11 {
  static final double score0(double[] data) {
    double pred = ((data[16] < 0.0009765626164153218) ? 
      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
        0.0F :
        ((data[1] < 2603.0) ?
          0.0F :
          1.0F)) :
      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
        0.0F :
        1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0 ,
    0 ,
    16 ,
    0 }; 

  /**
   * Holds the same bytes as GRPSPLIT0 and is used with the same slot and offset.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 0 ,
    0 ,
    16 ,
    0 }; 
}
