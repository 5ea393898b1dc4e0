/*
 * Walks a small decision tree over one row; data[9] < 39.5 leaves only data[95] to decide, and
 * otherwise data[10] equal to 1.0 selects a branch on data[26], data[24] and data[95].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_64_class_3 {
  static final double score0(double[] data) {
    double pred = (data[9] < 39.5 ?         (data[95] < 0.5 ? 0.0F : 1.0F) :   (data[10] != 1.0 ? (data[23] < 0.3398437798023224 ? (data[37] < 196.5 ? (data[7] < 3.3398008346557617 ? 1.0F : 0.0F) : 0.0F) : 1.0F) : (data[26] < 0.5859375596046448 ? (data[24] < 0.0703125074505806 ? (data[95] < 0.5 ? 0.0F : 1.0F) : 1.0F) : 0.0F)));
    return pred;
  }
}
