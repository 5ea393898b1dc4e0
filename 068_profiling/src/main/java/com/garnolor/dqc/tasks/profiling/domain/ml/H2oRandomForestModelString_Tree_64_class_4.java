/*
 * Walks a fixed decision tree over one row; a data[31] code in GRPSPLIT0, read with bit offset 23,
 * returns 1.0, and otherwise data[9] < 3.5 chooses between a branch led by data[35] and one led by
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_4 {
  static final double score0(double[] data) {
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])) ?   (data[9] < 3.5 ?      (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35])) ? 0.0F : (data[27] < 0.4843750596046448 ? (data[39] < 17.5 ? 0.0F : 1.0F) : 0.0F) :     (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ? data[22] < 0.002843156922608614 ? 0.0F : (data[56] < 0.5 ? (data[29] < 0.5781250596046448 ? 0.0F : (data[1] < 245.0 ? 1.0F : 0.0F)) : 0.0F) : (data[9] < 36.5 ? 0.0F : 1.0F)) :   1.0F);
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {-123, 0, 0, 0, 0, 0, 13};
  static public final byte[] GRPSPLIT1 = {1, 0, 0, 0};
  static public final byte[] GRPSPLIT2 = {0, 0, 0, 4};
}
