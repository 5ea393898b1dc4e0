/*
 * Scores one feature row with a fixed decision tree whose leaves are 0.0, 1.0, 0.85714287f and
 * 0.75, where data[16] not below about 0.123 returns 0.75.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_42_class_16 {
  static final double score0(double[] data) {
    // The 0.85714287f leaf needs data[43] not below 99.9008, data[11] < 9.5, data[16] < 0.0192 and
    // data[53] < 0.5.
    double pred = (      (data[16] < 0.1230468899011612 ?      (data[43] < 89.84375 ? (data[55] < 0.5 ? 0.0f :       (data[5] < 8.113272666931152 ? 1.0f :
      0.0f)) :      (data[43] < 99.90082550048828 ? 1.0f :        (data[11] < 9.5 ?      (data[16] < 0.0192260779440403 ? (data[53] < 0.5 ? 0.85714287f : 0.0f) :        0.0f) :       0.0f))) :  0.75f));
    return pred;
  }

}
