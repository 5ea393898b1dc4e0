/*
 * Scores one row with a fixed decision tree of thresholds and one category test on data[48],
 * returning 0, 1 or a fractional leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_14 {
  static final double score0(double[] data) {
    // Rows with data[5] of about 6.33 or more return 0.6667 only when data[37] is at least 956.5,
    // data[39] is at least 5.5 and data[2] is below 1116, and 0 otherwise.
    double pred = (       (data[ 5] < 6.334954738616943f) ? (      (data[ 1] < 167.5f) ? 0.0f :
                                   ( GenModel.bitSetContains(GRPSPLIT0,  0, (int)data[48]) ? 1.0f :
                    
          (      (data[ 27] < 0.4843750596046448f) ? (      (data[ 71] < 0.5f) ? (      (data[ 29] < 0.9969635009765625f) ? 0.0f : 
                                                          (      (data[ 39] < 49.5f) ? (      (data[ 6] < 4.0f) ? 0.0f :  0.25f) :
                                    1.0f)) :
                                            0.35714287f) :  0.0f))) :
                    
          (      (data[ 37] < 956.5f) ? 0.0f :
                    
          (      (data[ 39] < 5.5f) ? 0.0f :
                    
          (      (data[ 2] < 1116.0f) ? 0.6666667f : 0.0f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0, 0, 0, 1, 
  };
}
