/*
 * Returns about 0.958 only when data[30] is not below about 0.999 and the int-cast data[47] is in
 * the GRPSPLIT0 bit set; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_11 {
  static final double score0(double[] data) {
    double pred;
      if (data[30] < 0.9990235567092896D) {
          pred = 0.0F;
      } else {
          if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
              pred = 0.0F;
          } else {
              pred = 0.9583333F;
          }
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,0,16,0 };
}
