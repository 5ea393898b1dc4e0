/*
 * Scores one row with numeric thresholds alone and no bit sets. data[3] below 86.5 splits on
 * data[6], data[5], data[30] and data[26]; otherwise it splits on data[37], data[7] and data[23].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_43_class_6 {
  static final double score0(double[] data) {
      double pred = data[3] < 86.5 ? (data[6] < 19.0 ? 0.0f : (data[5] < 25.896455764770508 ? (data[30] < 0.2343750298023224 ? (data[26] < 0.5000000596046448 ? 1.0f : 0.0f) : 0.0f) : 0.0f)) : (data[37] < 898.5 ? 0.0f : (data[7] < 1.0436878204345703 ? (data[23] < 0.5000000596046448 ? 0.0f : 1.0f) : 0.0f));
      return pred;
    }
  }
