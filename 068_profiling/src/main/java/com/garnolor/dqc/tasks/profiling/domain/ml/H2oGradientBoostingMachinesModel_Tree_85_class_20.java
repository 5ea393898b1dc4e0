/*
 * Walks a fixed decision tree over data and returns the leaf as a double. Its two categorical
 * tests pass offsets 12 and 2 to GenModel.bitSetContains; the offset is subtracted from the cast
 * level before the bit is read, so those arrays start at those levels. Indices up to 59 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_20 {
  static final double score0(double[] data) {
    // A row whose data[35] level is in GRPSPLIT0 returns 0.095656656 without reading any other
    // column.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])
        ? (data[59] < 0.5
           ? (data[22] < 0.002255859551951289
               ? (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[33])
                   ? (data[10] != 2.0
                       ? -0.09565245F
                       : -0.09565295F)
                   : 0.09272985F)
               : -0.09565388F)
           : 0.039034825F)
        : 0.095656656F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{43, 16, 52, 8, 72, 114, -121};
  }
  public static final byte[] GRPSPLIT1;
  static {
    GRPSPLIT1 = new byte[]{27, -17, -65, -21, -9, -1, -9, 127, -1, 7};
  }
}
