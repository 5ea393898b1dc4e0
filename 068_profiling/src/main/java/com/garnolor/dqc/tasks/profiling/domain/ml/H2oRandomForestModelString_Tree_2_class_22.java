/*
 * Returns 1 except when data[5] is below about 45.01 with data[91] and data[20] both under their
 * bounds, or when data[5] is higher with data[37], data[8] and data[89] all under theirs.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_2_class_22 {
  static final double score0(double[] data) {
    double pred = (       (data[ 5] < 45.01337432861328f) ? (      (data[ 91] < 0.5f) ? (      (data[ 20] < 0.5839844346046448f) ? 0.0f : 1.0f) :
                                      1.0f) :
          (      (data[ 37] < 420.5f) ? (      (data[ 8] < 41.5f) ? (      (data[ 89] < 0.5f) ? 0.0f : 1.0f) :
                                         1.0f) :
          1.0f));
    return pred;
  }
}
