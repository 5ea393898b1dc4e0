/*
 * Evaluates a fixed decision tree on the feature array and returns 0, 0.8888889 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_72_class_1 {
  static final double score0(double[] data) {
    // The 0.8888889 leaf needs data[8] to be exactly 9, data[0] below 2718, data[23] below 0.5 and
    // data[1] below 665.5.
    double pred = (data[8] != 9.0F
        ? (data[11] < 9.0F ? 0.0F
            : (data[4] < 3215.0F ? 0.0F
                : (data[27] < 0.8437501192092896F ? 0.0F : (data[42] < 93.85964965820312F ? 0.0F : 1.0F))))
        : (data[0] < 2718.0F ? (data[23] < 0.5000000596046448F ? (data[1] < 665.5F ? 0.8888889F : 0.0F) : 0.0F) : 0.0F));

    return pred;
  }

}
