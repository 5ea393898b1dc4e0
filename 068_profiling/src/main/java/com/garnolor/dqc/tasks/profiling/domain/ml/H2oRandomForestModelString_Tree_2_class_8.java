/*
 * data[37] of 10.5 or more always gives 0. Below that, data[29], data[27], data[84] and a category
 * test of the truncated data[44] against GRPSPLIT0 choose 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_8 {
  static final double score0(double[] data) {
    double pred = (       (data[ 37] < 10.5f) ? (      (data[ 29] < 0.2431640923023224f) ? (      (data[ 27] < 0.4824219346046448f) ? 1.0f : 
                                       0.0f) :
                    
          (          (data[ 84] < 0.5f) ? ( GenModel.bitSetContains(GRPSPLIT0,  0, (int)data[44]) ? 1.0f : 0.0f ) :
                                      1.0f)) : 
                0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0, 72, 0, 0, 
  };
}
