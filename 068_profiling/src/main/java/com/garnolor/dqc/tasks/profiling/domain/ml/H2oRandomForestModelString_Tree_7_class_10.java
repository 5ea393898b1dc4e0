/*
 * Returns 0 whenever data[7] is at least 1.0045495 or NaN. Below that, data[30] splits into a
 * data[1]/data[28]/data[26] path or a data[9]/data[50]/data[2]/data[5]/data[11] path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_7_class_10 {
  static final double score0(double[] data) {
    // Example: data[7]=1.0, data[30]=0.7 and data[9]=30 return 1.0.
    double pred = (float) (data[7] < 1.004549503326416
      ? (data[30] < 0.6611328721046448
        ? (data[1] < 111.5
          ? (data[28] < 0.9843751192092896 ? 0.0f : (data[26] < 0.4375000596046448 ? 0.0f : 1.0f))
          : 0.0f)
        : (data[9] < 28.0
          ? (data[50] < 0.5
            ? (data[2] < 195.5 ? (data[5] < 12.352449417114258 ? 0.0f : (data[11] < 11.5 ? 1.0f : 0.0f)) : 0.0f)
            : 0.0f)
          : 1.0f))
      : 0.0f);
    return pred;
  }
}
