/*
 * Scores one row with numeric thresholds only. data[27] below 0.99902 returns 0.0, and one deeper
 * leaf returns 0.1 for data[2] below 223.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_44_class_10 {
  static final double score0(double[] data) {
      double pred = data[27] < 0.9990235567092896 ? (0.0f) : (data[26] < 0.1220703274011612 ? (data[28] < 0.9882813692092896 ? (0.0f) : (data[2] < 223.5 ? 0.1f : 0.0f)) : (data[6] < 39.0 ? (data[16] < 0.0273437537252903 ? 1.0f : 0.0f) : (data[5] < 36.56636428833008 ? 1.0f : (data[1] < 443.5 ? (data[39] < 33.5 ? 1.0f : 0.0f) : 0.0f))));
      return pred;
    }
  }
