/*
 * Scores one row with a fixed decision tree of threshold tests and two category tests against
 * GRPSPLIT0 and GRPSPLIT1, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_7 {
  static final double score0(double[] data) {
    // A NaN in data[12] counts as not equal to 3 and takes the first branch, while a NaN in any <
    // test fails and falls to the right-hand result.
    double pred = (       (data[ 12] != 3.0f) ? (      (data[ 26] < 0.0634765699505806f) ? ( (data[ 9] < 28.5f) ? 0.0f : 
                      (data[ 5] < 15.226545333862305f) ? ( (data[ 28] < 0.5234375596046448f) ? 0.0f : 1.0f ) :
                      0.0f ) :      0.0f) :
       (data[ 92] <  0.5f) ? ( GenModel.bitSetContains(GRPSPLIT0,   0, (int)data[31]) ? 
           ((data[ 29] < 0.4296875596046448f) ? ( GenModel.bitSetContains(GRPSPLIT1,   0, (int)data[47]) ? 1.0f : 0.0f) :
           0.0f ) : 0.0f ) :      0.0f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    1, 0, 0, 0, 
  };
  public static final byte[] GRPSPLIT1 = {
    1, 0, 0, 0, 1, 
  };
}
