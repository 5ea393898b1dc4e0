/*
 * Computes one fixed decision tree over data with numeric and equality tests only, and returns the
 * leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_55_class_16 {
  static final double score0(double[] data) {
    // Example: data[55]=1 returns 0.04302338 directly, and data[55]=0, data[5]=1, data[39]=20
    // returns 0.09164402. A NaN in data[55] fails the < test and lands on the same 0.04302338
    // leaf.
    double pred = (data[55] < 0.5f ?
                    (data[5] < 2.778318166732788 ?
                      (data[39] < 11.5f ? 0.0055759028f :
                      0.09164402f) :
                      (data[43] < 99.73685455322266 ?
                        (data[16] < 0.0937500149011612 ?
                          (data[10] != 2.0f ? -0.08924703f :
                          -0.09566011f) :
                      0.065943114f) :
                      -0.07859411f)) :
                      0.04302338f);
    return pred;
  }
}
