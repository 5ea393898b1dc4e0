/*
 * Returns 1 if data[89] is not below 0.5. Otherwise it returns 0 if data[27] is not below 0.078,
 * and else 0 only when data[20] and data[26] are both below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_25_class_22 {
  static final double score0(double[] data) {
    double pred = (data[89] < 0.5 /* not isnan */ ?
        (data[27] < 0.0781250074505806 /* not isnan */ ?
        (data[20] < 0.5000000596046448 /* not isnan */ ?
        (data[26] < 0.5000000596046448 /* not isnan */ ? 0.0f : 1.0f) :
        1.0f) :
        0.0f) :
        1.0f);
    return pred;
  }
}
