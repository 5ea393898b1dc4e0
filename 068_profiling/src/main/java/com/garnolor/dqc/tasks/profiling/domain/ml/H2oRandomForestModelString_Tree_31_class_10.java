/*
 * Walks one fixed decision tree over the row in data and returns 0 or 1; column 48 is checked
 * against GRPSPLIT0, and the rest against float thresholds widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_10 {
  static final double score0(double[] data) {
    // Example: data[30]=0.6, data[6]=40, data[9]=10, data[37]=100 fails the first two tests,
    // passes the last two and returns 1.
    double pred = (data[30] < 0.5209961533546448f
 ? 0 /* 0 */ : (data[6] < 37.0f
 ? (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0 /* 0 */ : (data[8] < 9.5f
 ? 0 /* 0 */ : (data[2] < 558.0f
 ? (data[11] < 13.0f
 ? 1 : 0 /* 0 */) : 0 /* 0 */)))
 : (data[9] < 42.0f
 ? (data[37] < 508.5f
 ? 1 /* 1 */ : 0 /* 0 */) : 0 /* 0 */)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
}
