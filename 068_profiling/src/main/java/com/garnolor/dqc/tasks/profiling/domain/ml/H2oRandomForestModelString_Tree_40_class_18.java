/*
 * Evaluates one fixed decision tree over d, mixing numeric thresholds with two bitset splits on
 * the truncated value of d[49], and returns 0 or 1 as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_18 {
  static final double score0(double[] d) {
    // With d[10] below 0.5, the result is 0 only when d[16] and d[80] are small and d[41] < 21.5;
    // any other value there gives 1.
    double pred =
        (d[10] <0.5 ? 
           (d[16] <0.00195312523283064365387 ? 
              (d[80] <0.5 ? 
                 (d[41] <21.5 ? 0.000000f : 1)
              : 1)
           : 1)
        : 
          (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])
 ? 1 : 
            (d[5] <8.1132726669311523438 ? 
               (d[42] <99.90406799316406 ? 
                  (d[5] <6.890678882598876953 ? 0.000000f : 
                    (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49])
 ? 
                       (d[1] <2835.5 ? 0.000000f : 1)
                     : 0.000000f))
               : 
                 (d[16] <0.0312500037252902984619 ? 0.000000f : 1.000000f)) : 
            0.000000f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,8,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
}
