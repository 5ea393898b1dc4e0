/*
 * Evaluates one decision tree returning 0 or 1. The root tests data[49] against GRPSPLIT0 with
 * offset 2, and a hit returns 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_18 {
  static final double score0(double[] data) {
    double pred;
    // data[10] appears twice: first below 0.5 near the top, then below 1.5 once data[37] reaches
    // 4995.0. For example, data[10]=1 at that second test gives 0.
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0F :
        (data[79] < 0.5 ? (data[10] < 0.5 ? (data[22] < 0.005191851872950792 ? (data[25] < 0.1093750149011612 ? 1.0F :
        0.0F) : 0.0F) : (data[2] < 3906.5 ? (data[37] < 625.5 ? (data[11] < 15.5 ? (data[27] < 0.9250000715255737 ? 0.0F : (data[52] < 0.5 ? (data[82] < 0.5 ? 0.0F :
        1.0F) : 0.0F)) : 0.0F) : 0.0F) : (data[81] < 0.5 ? (data[26] < 0.5000000596046448 ? (data[30] < 0.9500001072883606 ? 0.0F : (data[37] < 4995.0 ? 1.0F : (data[10] < 1.5 ? 0.0F :
        1.0F))) : 0.0F) : 1.0F))) : 1.0F)) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-111,2,0,72};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
}
