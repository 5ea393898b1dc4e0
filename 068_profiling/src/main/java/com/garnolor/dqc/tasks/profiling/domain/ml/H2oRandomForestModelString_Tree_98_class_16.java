/*
 * Evaluates one decision tree returning 0, 0.8333333 or 1. A data[35] level in GRPSPLIT0 returns
 * 1. Otherwise data[48] must be in GRPSPLIT1 before any numeric test runs.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_16 {
  static final double score0(double[] data) {
    double pred;
    // data[3] is split three times on one path, at 389.0, 175.5 and 194.5. With data[12] below 1.5
    // and data[52] below 0.5, a data[3] in [175.5, 194.5), such as 180, reaches the data[30] test.
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0F :
        (data[25] < 0.0234375037252903 ? (data[55] < 0.5 ? (data[16] < 0.1171875149011612 ? (data[3] < 389.0 ? (data[12] < 1.5 ? (data[3] < 175.5 ? (data[16] < 0.005240000318735838 ? (data[2] < 714.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : (data[43] < 92.5 ? 0.0F : 0.8333333F)) :
        0.0F) : 0.0F) : (data[52] < 0.5 ? (data[3] < 194.5 ? (data[30] < 0.8250000476837158 ? 0.0F :
        1.0F) : 0.0F) : 0.0F)) : 0.0F) : (data[43] < 92.5 ? 0.0F : 1.0F)) : 1.0F) : (data[1] < 2879.5 ? 1.0F :
        0.0F)) : 0.0F)) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-66,13,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[] {1,0,0,0};
}
