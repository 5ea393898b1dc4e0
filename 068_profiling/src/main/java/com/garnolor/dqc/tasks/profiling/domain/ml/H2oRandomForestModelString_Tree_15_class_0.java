/*
 * Scores a row through a decision tree split on data[16] at 0.0781250074505806. On the lower side,
 * data[47] is tested against GRPSPLIT0 and, deeper on the same path, against GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_15_class_0 {
  static final double score0(double[] data) {
    // The 0.8333333 leaf needs all of the following: data[47] outside GRPSPLIT0 yet inside
    // GRPSPLIT1, data[7] below 3.6111598014831543, data[10] at least 2.5 and data[95] below 0.5.
    double pred = ((data[16] < 0.0781250074505806) ? 
      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 
        ((data[7] < 3.6111598014831543) ? 
          ((data[10] < 2.5) ?
            0.0F :
            ((data[95] < 0.5) ? 
              ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                0.0F :
                0.8333333F) :
              0.0F)) :
          ((data[12] < 9.5) ?
            0.0F :
            1.0F)) :
        1.0F) :
      ((data[6] < 15.0) ?
        0.0F :
        1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0 ,
    1 ,
    0 ,
    10 }; 

  public static final byte[] GRPSPLIT1 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 
}
