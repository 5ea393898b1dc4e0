/*
 * Scores one row with a fixed decision tree of threshold tests on entries of data plus one
 * category test of the truncated data[49] against GRPSPLIT0, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_0 {
  static final double score0(double[] data) {
    // Example: data[5]=20, data[37]=30, data[8]=10, data[28]=0.5 and data[10]=1 goes right at the
    // root, fails data[37]<20.5, passes data[8]<13.5, fails data[28]<0.273 and passes data[10]<2,
    // giving 0.
    double pred = (      (data[ 5] < 17.004863739013672f) ? (      (data[ 51] < 0.5f) ? ( GenModel.bitSetContains(GRPSPLIT0,  0, (int)data[49]) ? 1.0f : 0.0f) :
                                                     1.0f) :          (data[ 37] < 20.5f) ? 1.0f :
                                    (      (data[ 8] < 13.5f) ? (      (data[ 28] < 0.2734375298023224f) ? 1.0f : 
                                        (      (data[ 10] < 2.0f) ? 0.0f : 1.0f)) :
        (          (data[ 2] < 111.5f) ? (      (data[ 7] < 3.840770959854126f) ? 0.0f : 1.0f) :
            
                        (      (data[ 8] < 28.5f) ? (      (data[ 51] < 0.5f) ? (      (data[ 1] < 485.5f) ? (      (data[ 12] < 9.5f) ? 0.0f : 1.0f) :
                                                         0.0f) :
             1.0f ) :          0.0f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    -128, 0, 0, 0, 
  };
}
