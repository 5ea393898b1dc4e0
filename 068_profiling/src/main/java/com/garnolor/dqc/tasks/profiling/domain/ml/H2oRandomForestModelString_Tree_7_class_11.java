/*
 * Returns 0 unless data[7] is below 1.0045495 and data[30] is at least 0.998047 or NaN. After
 * that, data[50], data[5], data[23] and data[37] decide between 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_7_class_11 {
  static final double score0(double[] data) {
    double pred = (float) (data[7] < 1.004549503326416
      ? (data[30] < 0.9980469942092896
        ? 0.0f
        : (data[50] < 0.5
          ? (data[5] < 15.226545333862305 ? (data[23] < 0.5000000596046448 ? 0.0f : (data[37] < 482.5 ? 0.0f : 1.0f)) : 0.0f)
          : 1.0f))
      : 0.0f);
    return pred;
  }
}
