/*
 * Returns 1 only when d[6] equals 17, d[7] is below about 1.539 and the truncated d[47] is in
 * GRPSPLIT0; every other input gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_13 {
  static final double score0(double[] d) {
    double pred =
        (d[6] !=17.0 ? 0.000000f : 
           (d[7] <1.5394394397735595703 ? 
              (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])
 ? 1 : 0.000000f)
           : 0.000000f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
