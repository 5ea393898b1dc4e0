/*
 * Walks one fixed decision tree over a feature row and returns the reached leaf as a double; the
 * GRPSPLIT arrays are category bit sets read by GenModel.bitSetContains.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_4 {
  static final double score0(double[] data) {
    // Categorical inputs are cast to int, which truncates fractions and turns NaN into 0; a NaN
    // numeric input fails each less-than test and goes to the right-hand branch.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34])
        ? data[23] < 0.0019531252328306437
        ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]) ? 0.0F
        : data[83] < 0.5
        ? !GenModel.bitSetContains(GRPSPLIT2, 23, (int) data[31])
        ? !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48])
        ? data[1] < 381.5
        ? data[60] < 0.5
        ? data[22] < 0.002373417839407921 ? data[58] < 0.5 ? data[59] < 0.5 ? 0.0F : 0.1F : 1.0F
        : !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[35]) ? 0.0F : 1.0F : 1.0F : 0.0F
        : data[58] < 0.5 ? 0.0F : 1.0F : 1.0F : data[60] < 0.5 ? 0.0F : 1.0F : 0.0F : 1.0F;
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {0, 0, 0, 34};
  static public final byte[] GRPSPLIT1 = {1, 0, 0, 0};
  /**
   * Read with bit offset 23; the other sets here use offset 0.
   */
  static public final byte[] GRPSPLIT2 = {-123, 0, 0, 0, 0, 0, 9};
  static public final byte[] GRPSPLIT3 = {2, 32, 0, 0};
  static public final byte[] GRPSPLIT4 = {1, 0, 0, 0};
}
