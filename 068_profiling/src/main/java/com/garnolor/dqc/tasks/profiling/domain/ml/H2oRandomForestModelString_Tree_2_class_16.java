/*
 * Scores one row with a fixed decision tree of threshold tests on entries of data, returning 0 or
 * 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_2_class_16 {
  static final double score0(double[] data) {
    // Example: data[42]=95, data[37]=500 and data[5]=3 take the right branch and return 1 because
    // data[5] is below about 4.56. With data[37]=300, the result depends instead on data[9] being
    // below 6.5.
    double pred = (       (data[ 42] < 89.73410034179688f) ? (      (data[ 16] < 0.5654297471046448f) ? (      (data[ 28] < 0.9882813692092896f) ? 0.0f : 
                                       (      (data[ 26] < 0.1250000149011612f) ? (      (data[ 37] < 937.5f) ? (      (data[ 25] < 0.0312500037252903f) ? (      (data[ 55] < 0.5f) ? 0.0f :  1.0f) :
                                                                                                      0.0f) :
                                          0.0f) :
                      0.0f )) :
                                            1.0f) :          (      (data[ 37] < 440.0f) ? (      (data[ 9] < 6.5f) ? 1.0f : 
                                                        0.0f) :
             (      (data[ 5] < 4.556636333465576f) ? 1.0f : 0.0f)));
    return pred;
  }
}
