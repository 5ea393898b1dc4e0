/*
 * Returns 0.0 only when data[9] is below 117, the int-cast data[47] is not in the one-byte
 * GRPSPLIT0 counted from offset 35, and data[89] is below 0.5. Every other row gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_22 {
  static final double score0(double[] data) {
    double pred;
      if (data[9] < 117.0D) {
          if (!GenModel.bitSetContains(GRPSPLIT0, 35, (int) data[47])) {
              if (data[89] < 0.5D) {
                  pred = 0.0F;
              } else {
                  pred = 1.0F;
              }
          } else {
              pred = 1.0F;
          }
      } else {
          pred = 1.0F;
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 5 };
}
