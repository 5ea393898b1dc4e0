/*
 * Evaluates one decision tree on a feature vector read up to data[82] and returns 0, 0.14285715 or
 * 1. The categorical gates on data[49] and data[44] both give 0 when the level is not in their
 * table.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_11 {
  static final double score0(double[] data) {
    double pred;
    // data[16] is tested twice on one path, first below 0.05 and then below 0.005. So values in
    // [0.005, 0.05) with data[37] under 999.5 give the fractional leaf.
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0F :
        (data[21] < 0.1035156399011612 ? (data[25] < 0.003906250465661287 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]) ? 0.0F :
        (data[82] < 0.5 ? (data[28] < 0.5312500596046448 ? 0.0F :
        (data[16] < 0.05000000447034836 ? (data[37] < 999.5 ? (data[16] < 0.005000000353902578 ? 0.0F : 0.14285715F) :
        (data[2] < 2857.5 ? (data[23] < 0.5000000596046448 ? 0.0F : (data[25] < 0.001500000013038516 ? 1.0F : 0.0F)) : 1.0F)) : 0.0F)) : 0.0F)) : 0.0F) : 0.0F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
}
