/*
 * Returns 1 when the d[35] code is in GRPSPLIT0, read from offset 12; otherwise it returns the
 * small leaf value 0.0011560693.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_15_class_20 {
  static final double score0(double[] d) {
      double pred;
      if (GenModel.bitSetContains(GRPSPLIT0, 12, (int) d[35])) { // cat
          pred = (float) 1;
      } else {
          pred = (float) 0.0011560693;
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {107, -5, -65, 91, -33, 127, -113, 41};
}
