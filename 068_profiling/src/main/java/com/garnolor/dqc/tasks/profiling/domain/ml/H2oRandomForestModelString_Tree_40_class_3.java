/*
 * Evaluates one fixed decision tree over d. d[96] at or above 0.5 returns 1 at once, so d always
 * needs at least 97 entries. Otherwise a bitset test on the truncated d[31] gates the remaining
 * threshold splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_3 {
  static final double score0(double[] d) {
    double pred =
        (d[96] <0.5 ? 
           (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[31])
 ? 
              (d[95] <0.5 ? 
                 (d[37] <391.5 ? 
                    (d[21] <0.195312529802322387695 ? 0.000000f : 
                      (d[66] <0.5 ? 1.000000f : 0.000000f))
                 : 0.000000f)
              : 1)
           : 0.000000f)
        : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
