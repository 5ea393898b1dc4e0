/*
 * Returns 1 when the d[45] code is in GRPSPLIT0 and 0 otherwise; a NaN in d[45] becomes code 0
 * through the int cast.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_15_class_8 {
  static final double score0(double[] d) {
      double pred;
      if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[45])) { // cat
          pred = (float) 1;
      } else {
          pred = (float) 0;
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {32, -44, 7, 0};
}
