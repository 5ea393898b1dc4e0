/*
 * Walks one fixed decision tree over a row using only threshold and equality tests and returns 0,
 * 0.375, 0.5 or 1; the root splits data[5] at about 6.33.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_35_class_14 {
  static final double score0(double[] data) {
    // data[5] is tested again, against about 5.80, inside its own lower branch.
    double pred = (data[5] < 6.334954738616943 ? (data[76] < 0.5 ? (data[25] < 0.009765625931322575 ? (data[8] != 3.0 ? (data[60] < 0.5 ? (data[71] < 0.5 ? 0.0F : (data[41] < 3.5 ? 0.0F : 1.0F)) : 0.0F) : (data[41] < 34.5 ? (data[29] < 0.5000000596046448 ? 0.0F : (data[41] < 9.5 ? 0.0F : (data[5] < 5.801459312438965 ? 1.0F : (data[36] < 3.5 ? 0.5F : 1.0F)))) : (data[39] < 70.5 ? 0.0F : 1.0F))) : (data[2] < 168.0 ? 1.0F : 0.0F)) : 1.0F) : (data[39] < 7.0 ? 0.0F : (data[22] < 0.0005562698352150619 ? (data[10] != 2.0 ? 0.0F : (data[28] < 0.1015625149011612 ? 0.375F : 0.0F)) : 0.0F)));
    return pred;
  }

}
