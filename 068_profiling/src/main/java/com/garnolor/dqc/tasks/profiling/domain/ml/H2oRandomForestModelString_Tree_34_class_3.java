/*
 * Walks one fixed decision tree over a feature row and returns 0 or 1 using only threshold tests;
 * data[9] is checked three times, against 39.5, 98.5 and 45.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_34_class_3 {
  static final double score0(double[] data) {
    double pred = (data[9] < 39.5 ? (data[24] < 0.0781250074505806 ? (data[12] < 2.5 ? 0.0F : (data[0] < 4305.5 ? (data[11] < 15.5 ? 0.0F : (data[37] < 625.5 ? 1.0F : 0.0F)) : 0.0F)) : (data[8] < 15.5 ? 1.0F : 0.0F)) : (data[6] < 23.0 ? (data[8] < 9.0 ? 0.0F : 1.0F) : (data[9] < 98.5 ? (data[1] < 443.5 ? (data[9] < 45.0 ? 0.0F : (data[96] < 0.5 ? (data[20] < 0.4750000536441803 ? 1.0F : 0.0F) : 1.0F)) : 0.0F) : 0.0F)));
    return pred;
  }

}
