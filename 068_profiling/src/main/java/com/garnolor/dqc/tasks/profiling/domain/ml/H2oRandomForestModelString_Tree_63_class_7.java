/*
 * Walks a fixed decision tree over one feature row and returns the reached leaf; a data[34] code
 * not in GRPSPLIT0 ends the walk at 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_7 {
  static final double score0(double[] data) {
    // GRPSPLIT1 is read with bit offset 32 against the int-cast data[47].
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34])) ? 0.0F : (data[68] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 32, (int) data[47])) ? data[7] < 1.816016674041748 ? 0.0F : (data[37] < 794.5 ? 0.0F : (data[23] < 0.5937500596046448 ? 0.0F : 1.0F)) : 1.0F : 1.0F);
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {1, 0, 0, 0};
  static public final byte[] GRPSPLIT1 = {1};
}
