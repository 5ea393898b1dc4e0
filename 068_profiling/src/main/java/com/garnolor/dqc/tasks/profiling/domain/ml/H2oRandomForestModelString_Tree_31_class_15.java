/*
 * Single tree returning 0 or 1 from numeric thresholds alone. One split tests data[11] with !=
 * 8.0, so only an exact 8 takes the 1 leaf there, and a NaN counts as unequal.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_31_class_15 {
  static final double score0(double[] data) {
    double pred = (data[29] < 0.9970704317092896f
 ? 0 /* 0 */ : (data[6] < 13.0f
 ? (data[6] < 11.5f
 ? (data[10] < 1.5f
 ? 0 /* 0 */ : (data[9] < 22.5f
 ? 1 : 0 /* 0 */)) : 1) : (data[39] < 5.5f
 ? (data[72] < 0.5f
 ? (data[11] != 8.0f
 ? 0 /* 0 */ : 1) : 1) : (data[10] < 1.5f
 ? (data[11] < 5.0f
 ? 1 : 0 /* 0 */) : (data[2] < 892.5f
 ? 1 : (data[39] < 11.5f
 ? 1 : (data[71] < 0.5f
 ? 1 : 0 /* 0 */)))))));
    return pred;
  }
}
