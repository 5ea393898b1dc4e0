/*
 * Evaluates a decision tree with leaves 0.0, 1.0 and 0.95454544; data[28] below 0.99023 returns
 * 0.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_49_class_10 {
  static final double score0(double[] data) {
    // When data[26] is at least 0.09863, data[1] below 333.5 returns 0.95454544, otherwise 0.0.
    double pred = (data[28] < 0.9902344942092896 ? 0.0f : (data[26] < 0.0986328274011612 ? (data[37] < 157.5 ? (data[30] < 0.8164063692092896 ? 0.0f : (data[55] < 0.5 ? 1.0f : 0.0f)) : 0.0f) : (data[1] < 333.5 ? 0.95454544f : 0.0f)));
    return pred;
  }
}
