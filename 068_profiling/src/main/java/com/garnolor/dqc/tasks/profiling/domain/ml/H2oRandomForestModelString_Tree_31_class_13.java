/*
 * Single decision tree over data returning 0 or 1; index 95 is read on one path, so data needs at
 * least 96 entries for rows that reach it.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_31_class_13 {
  static final double score0(double[] data) {
    double pred = (data[30] < 0.5903320908546448f
 ? 0 /* 0 */ : (data[11] < 17.0f
 ? 0 /* 0 */ : (data[95] < 0.5f
 ? (data[9] < 28.0f
 ? (data[28] < 0.5000000596046448f
 ? 1 : (data[77] < 0.5f
 ? 1 : 0 /* 0 */)) : 0 /* 0 */) : 0 /* 0 */)));
    return pred;
  }
}
