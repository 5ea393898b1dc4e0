/*
 * Scores one decision tree and returns 0.0 or 1.0. Data[24] at 0.07129 splits it into a low side
 * that uses data[25], data[23], data[11] and data[16], and a high side where data[95] not below
 * 0.5 gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_3 {
  static final double score0(double[] data) {
    // On the high side with data[95] below 0.5, 1.0 needs data[24] below 0.75694 and the truncated
    // data[47] in GRPSPLIT0. Reading data[95] requires at least 96 values.
    double pred = (data[24] < 0.0712890699505806) ?
        ((data[25] < 0.01269531436264515) ?
          0.0f:
          ((data[23] < 0.2363281548023224) ?
            0.0f:
            ((data[11] < 17.5) ?
              ((data[16] < 0.01562500186264515) ?
                0.0f:
                1.0f):
              1.0f))):
        ((data[95] < 0.5) ?
          ((data[24] < 0.7569390535354614) ?
            ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
              0.0f:
              1.0f):
            0.0f):
          1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1 ,0 ,0 ,0};
}
