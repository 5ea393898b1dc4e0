/*
 * Scores one decision tree and returns 0.0 or 1.0. It first requires data[27] not below 0.99902,
 * then splits on data[25] at 0.82617: one side is a long chain of cuts, the other a data[28] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_17 {
  static final double score0(double[] data) {
    // On the low data[25] side, the only 1.0 leaf needs data[4] below 3215, data[23] below 0.0117,
    // data[1] below 166.5, data[7] below 1.0019, data[37] below 116.5 and data[9] not below 6. On
    // the high side, data[28] below 0.5 gives 1.0 only when the truncated data[47] is in
    // GRPSPLIT0.
    double pred = (data[27] < 0.9990235567092896) ?
        0.0f:
        ((data[25] < 0.8261719942092896) ?
          ((data[4] < 3215.0) ?
            ((data[23] < 0.01171875186264515) ?
              ((data[1] < 166.5) ?
                ((data[7] < 1.0019402503967285) ?
                  ((data[37] < 116.5) ?
                    ((data[9] < 6.0) ?
                      0.0f:
                      1.0f):
                    0.0f):
                  0.0f):
                0.0f):
              0.0f):
            0.0f):
          ((data[28] < 0.5000000596046448) ?
            ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
              0.0f:
              1.0f):
            ((data[9] < 33.5) ?
              1.0f:
              0.0f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0 ,0 ,4 ,0};
}
