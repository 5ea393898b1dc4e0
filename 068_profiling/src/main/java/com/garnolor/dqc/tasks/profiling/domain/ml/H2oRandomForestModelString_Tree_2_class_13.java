/*
 * Scores one row with a decision tree of thresholds and one category test of the truncated
 * data[48] against GRPSPLIT0, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_13 {
  static final double score0(double[] data) {
    // data[16] is tested twice, so the category path returns 1 only with data[16] between about
    // 0.040 and 0.094.
    double pred = (       (data[ 5] < 16.115703582763672f) ? 0.0f : (      (data[ 16] < 0.0400390699505806f) ? 0.0f :
                    
          (      (data[ 25] < 0.6562500596046448f) ? ( GenModel.bitSetContains(GRPSPLIT0,  0, (int)data[48]) ? (      (data[ 16] < 0.09398852288722992f) ? 1.0f : 
                                                        0.0f) :  0.0f) :
                        1.0f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    1, 0, 0, 0, 
  };
}
