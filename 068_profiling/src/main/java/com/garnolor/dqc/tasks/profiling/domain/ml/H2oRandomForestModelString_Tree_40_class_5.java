/*
 * Evaluates one fixed decision tree over d and returns 0, 0.625 or 1 as a double. The branch on
 * d[10] picks either a bitset test on the truncated d[47] or threshold tests led by d[6].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_5 {
  static final double score0(double[] d) {
    // Example: d[10] = 1, d[6] = 20, d[62] = 0, d[28] = 0.05 and d[12] = 2 pass down the right
    // side and return 0.625.
    double pred =
        (d[10] <0.5 ? 
           (d[16] <0.00195312523283064365387 ? 
              (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])
 ? 
                 (d[6] <9.5 ? 0.000000f : 
                   1.000000f) : 0.000000f)
           : 0.000000f)
        : 
          (d[6] <15.0 ? 0.000000f : 
            (d[62] <0.5 ? 
               (d[28] <0.101562514901161193848 ? 
                  (d[12] <3.0 ? 0.625000f : 0.000000f)
               : 0.000000f)
            : 1.000000f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,4,0,0};
}
