/*
 * Walks a small decision tree over one row; a data[31] code in GRPSPLIT0, read with bit offset 16,
 * returns 1.0 at once, and otherwise data[23], data[28] and data[1] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_20 {
  static final double score0(double[] data) {
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[31])) ? (data[23] < 0.007812500931322575 ? 0.0F : (data[28] < 0.01171875186264515 ? (data[1] < 3544.0 ? 1.0F : 0.0F) : 0.0F )    ) :   1.0F);
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {79, -95, -3, 101, -15, -65, 123, 16, 2};
}
