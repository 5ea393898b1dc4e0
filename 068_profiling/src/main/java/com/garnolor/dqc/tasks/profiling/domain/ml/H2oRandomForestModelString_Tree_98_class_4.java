/*
 * Evaluates one decision tree returning 0 or 1. Three bit-table tests at the top, on data[49],
 * data[48] and data[45], each return 1 on a hit. Numeric splits run only when all three miss.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_4 {
  static final double score0(double[] data) {
    double pred;
    // Further in, data[48] is tested again against GRPSPLIT3, and data[5] is split twice. Values
    // in [1.538, 3.152) with data[22] below 0.00316 go on to data[1]. Example: data[5]=2.0 and
    // data[1]=200 give 1.
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[45]) ? (data[60] < 0.5 ? (data[77] < 0.5 ? (data[82] < 0.5 ? (data[29] < 0.9250000715255737 ? 0.0F :
        (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48]) ? 0.0F : (data[11] < 15.5 ? (data[11] < 11.0 ? (data[22] < 0.0031645572744309902 ? (data[5] < 3.1517953872680664 ? (data[5] < 1.5379488468170166 ? 0.0F :
        (data[1] < 142.0 ? 0.0F : 1.0F)) : 0.0F) : (data[8] < 3.5 ? 0.0F : (data[12] < 6.5 ? 0.0F :
        1.0F))) : 1.0F) : 0.0F))) : (data[79] < 0.5 ? (data[29] < 0.5000000596046448 ? 0.0F : 1.0F) : 0.0F)) :
        0.0F) : 1.0F) : 1.0F) : 1.0F) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,-128,0};
  public static final byte[] GRPSPLIT1 = new byte[] {2,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[] {-128,0,0,0};
  public static final byte[] GRPSPLIT3 = new byte[] {1,4,0,0};
}
