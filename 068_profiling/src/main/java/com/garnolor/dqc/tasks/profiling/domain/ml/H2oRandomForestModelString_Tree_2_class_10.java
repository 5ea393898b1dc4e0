/*
 * Scores one row with a fixed decision tree of threshold and exact-equality tests on entries of
 * data, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_2_class_10 {
  static final double score0(double[] data) {
    // Example: data[5]=20, data[1]=148 and data[82]=0 fail the data[1]!=148 test and then pass
    // data[82]<0.5, giving 1. The same row with data[1]=150 instead reaches data[5]<18.67, fails
    // it, and yields 1 only if data[10] is below 2.
    double pred = (       (data[ 5] < 22.339818954467773f) ? (      (data[ 1] < 222.5f) ? (          (data[ 1]!= 148.0f) ? (      (data[ 5] < 18.67203712463379f) ? 0.0f : 
                                                            (      (data[ 10] < 2.0f) ? 1.0f : 
                                0.0f )) :
                                         (      (data[ 82] < 0.5f) ? 1.0f : 0.0f)) :
                                     0.0f) :
                    
          (          (data[ 37] < 274.5f) ? (      (data[ 8] < 13.5f) ? (      (data[ 28] < 0.9843751192092896f) ? 0.0f : 1.0f) :
                                                              (          (data[ 10]!= 1.0f) ? 0.0f : 
                                              (      (data[ 3] < 175.5f) ? (      (data[ 24] < 0.5000000596046448f) ? (      (data[ 26] < 0.5000000596046448f) ? 0.0f :  1.0f) :
                                                                                                             0.0f) :
                                                                                                  0.0f))) :
                                        0.0f));
    return pred;
  }
}
