/*
 * Scores one row by numeric thresholds alone. data[27] below 0.99902 gives 0.0; past that,
 * data[26] picks either a data[28]-led chain or a single data[6] < 29 split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_44_class_13 {
  static final double score0(double[] data) {
      double pred = data[27] < 0.9990235567092896 ? (0.0f) : (data[26] < 0.9902344942092896 ? (data[28] < 0.0371093787252903 ? (data[2] < 781.5 ? 0.0f : (data[29] < 0.6875001192092896 ? (data[8] < 15.5 ? 0.0f : 1.0f) : 0.0f)) : 0.0f) : (data[6] < 29.0 ? 1.0f : 0.0f));
      return pred;
    }
  }
