/*
 * Returns 1 only when the d[47] code is in GRPSPLIT0 and d[1] is at least 582.5 or NaN, since a
 * failed comparison takes the else branch; everything else gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_11 {
  static final double score0(double[] d) {
      double pred;
      if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) { // cat
          if (d[1] < 582.5) {
              pred = (float) 0;
          } else {
              pred = (float) 1;
          }
      } else {
          pred = (float) 0;
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
}
