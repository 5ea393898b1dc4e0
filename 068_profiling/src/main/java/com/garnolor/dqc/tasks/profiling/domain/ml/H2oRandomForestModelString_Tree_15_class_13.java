/*
 * Returns 1.0 only when data[16] is at least 0.0493164137005806, data[47] is in GRPSPLIT0,
 * data[79] is below 0.5, data[35] is in GRPSPLIT1 and data[42] is below 92.61239624023438; any
 * other row scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_15_class_13 {
  static final double score0(double[] data) {
    double pred = ((data[16] < 0.0493164137005806) ?
      0.0F :
      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
        0.0F :
        ((data[79] < 0.5) ? 
          ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35])) ?
            0.0F :
            ((data[42] < 92.61239624023438) ?
              1.0F :
              0.0F)) :
          0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 

  public static final byte[] GRPSPLIT1 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 
}
