/*
 * Evaluates a fixed decision tree on the feature array and returns 0 or 1, branching first on
 * whether data[8] equals 10 exactly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_72_class_10 {
  static final double score0(double[] data) {
    // Example: data[8] = 10, data[7] = 2, data[23] = 0.2 and data[1] = 600 return 1. The same
    // inputs with data[1] = 700 return 0.
    double pred = (data[8] != 10.0F
        ? (data[11] < 11.0F ? 0.0F
            : (data[11] < 14.5F
                ? (data[21] < 0.1523437649011612F
                    ? (data[30] < 0.9218751192092896F ? (data[26] < 0.2031250298023224F ? 0.0F : 1.0F) : 0.0F)
                    : 0.0F)
                : 0.0F))
        : (data[7] < 2.050846576690674F ? (data[23] < 0.1328125149011612F ? 0.0F : (data[1] < 665.0F ? 1.0F : 0.0F))
            : 0.0F));

    return pred;
  }

}
