/*
 * Returns the 0.0 or 1.0 leaf of one fixed decision tree. A data[26] of 0.0634765699505806 or
 * more, or NaN, gives 0.0. Other rows branch on data[55], data[53] and data[52], each split at
 * 0.5, before further cuts.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_87_class_1 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.0634765699505806 ? (data[55] < 0.5F ? (data[53] < 0.5F ? (data[8] < 8.5F ? 0.0F : (data[23] < 0.0781250074505806 ? (data[5] < 11.091211318969727 ? 1.0F : 0.0F) : 0.0F)) : 1.0F) : (data[52] < 0.5F ? (data[39] < 9.5F ? (data[8] < 9.5F ? (data[53] < 0.5F ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 1.0F)) : 0.0F);
    return pred;
  }
}
