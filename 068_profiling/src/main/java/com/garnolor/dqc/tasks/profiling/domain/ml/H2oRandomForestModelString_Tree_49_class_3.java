/*
 * Splits on data[25] at 0.20850. The low side uses data[39], data[12] and a lookup on data[48],
 * and the high side reaches 1.0 only through four more thresholds. Leaves are 0.0, 0.8 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_3 {
  static final double score0(double[] data) {
    // The 0.8 leaf needs data[39] below 3.0, data[12] of at least 3.5, data[1] below 443.5 and
    // data[2] of at least 223.5, for example data[12]=4, data[1]=100 and data[2]=300.
    double pred = (data[25] < 0.2084961235523224 ? (data[39] < 3.0 ? (data[12] < 3.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? 0.0f : 1.0f) : (data[1] < 443.5 ? (data[2] < 223.5 ? 0.0f : 0.8f) : 0.0f)) : 0.0f) : (data[6] < 19.0 ? 0.0f : (data[8] < 10.5 ? 0.0f : (data[26] < 0.5859375596046448 ? (data[7] < 4.180703639984131 ? 1.0f : 0.0f) : 0.0f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x00,
    0x00,
    0x20,
  };
}
