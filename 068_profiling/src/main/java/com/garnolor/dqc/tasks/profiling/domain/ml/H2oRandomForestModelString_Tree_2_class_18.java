/*
 * Scores one row with a fixed decision tree of thresholds and two category tests on data[49] and
 * data[44], returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_18 {
  static final double score0(double[] data) {
    // Rows with data[3] of 565 or more skip every category test and give 1 only when data[0] is
    // below 1659.5 and data[41] is below 5.
    double pred = (       (data[ 3] < 565.0f) ? (      (data[ 1] < 4374.5f) ? (      (data[ 80] < 0.5f) ? (      (data[ 29] < 0.1367187649011612f) ? ( GenModel.bitSetContains(GRPSPLIT0,  0, (int)data[49]) ? 1.0f  :  
                     (      (data[ 2] < 623.5f) ? ( GenModel.bitSetContains(GRPSPLIT1,  0, (int)data[44]) ? (      (data[ 79] < 0.5f) ? 0.0f : 1.0f) : 0.0f ) :
   0.0f )) : 0.0f) :
                                     1.0f) :          (      (data[ 5] < 8.113272666931152f) ? 1.0f : 0.0f)) :
          (      (data[ 0] < 1659.5f) ? (      (data[ 41] < 5.0f) ? 1.0f : 0.0f) :
                        0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0, 8, 0, 0, 
  };
  public static final byte[] GRPSPLIT1 = {
    1, 0, 0, 0, 
  };
}
