/*
 * Walks a fixed decision tree over one row, branching at the root on whether data[8] equals 3.0,
 * then on thresholds and on category sets over data[35], data[47] and data[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_21 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is a one-byte set read with bit offset 70 against data[35]. Example on the unequal
    // side: data[41]=100, data[35] outside the set and data[1]=300 score 0.0, while data[41]=400
    // scores 1.0.
    double pred = data[8] != 3.0
        ? data[41] < 314.0
        ? !GenModel.bitSetContains(GRPSPLIT0, 70, (int) data[35])
        ? data[1] < 222.5
        ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F
        : data[22] < 0.00197784835472703
        ? data[7] < 1.4695122241973877
        ? data[29] < 0.7000000476837158 ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34]) ? 0.0F : 1.0F
        : 0.0F : 0.0F : 0.0F : 0.0F : 1.0F : 1.0F
        : data[76] < 0.5
        ? data[39] < 41.5
        ? data[1] < 222.5 ? 0.0F : data[28] < 0.01562500186264515 ? data[56] < 0.5 ? 1.0F : 0.0F : 0.0F
        : data[37] < 79.5 ? 1.0F : data[2] < 223.5 ? data[71] < 0.5 ? 0.0F : data[9] < 9.5 ? 0.0F : 1.0F : 0.0F
        : 0.0F;
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {1};
  static public final byte[] GRPSPLIT1 = {1, 0, 0, 0};
  static public final byte[] GRPSPLIT2 = {0, 64, 0, 0};
}
