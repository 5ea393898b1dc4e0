/*
 * Scores one row with numeric thresholds only. A failed data[27] < 0.00586 test gives 0.0, and the
 * rest split on data[23], data[28], data[56], data[12], data[37], data[5] and data[10].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_44_class_2 {
  static final double score0(double[] data) {
      double pred = data[27] < 0.005859375931322575 ? (data[23] < 0.0019531252328306437 ? (data[28] < 0.2128906548023224 ? (data[56] < 0.5 ? (data[12] < 4.5 ? 0.0f : (data[37] < 426.0 ? 0.0f : 1.0f)) : 1.0f) : 1.0f) : (data[5] < 11.669909477233887 ? (data[10] < 1.5 ? 1.0f : 0.0f) : 0.0f)) : 0.0f;
      return pred;
    }
  }
