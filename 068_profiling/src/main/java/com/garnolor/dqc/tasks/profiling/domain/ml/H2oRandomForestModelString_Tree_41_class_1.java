/*
 * Evaluates one fixed decision tree over d and returns 0 or 1 as a double. An equality test on
 * d[6] picks either a short d[5]/d[37] branch or a deep chain of thresholds with one bitset test
 * on the truncated d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_1 {
  static final double score0(double[] d) {
    // The != test is true for any d[6] other than exactly 10.0, NaN included, so only 10 reaches
    // the right branch; there d[5] = 12 with d[37] = 5000 gives 1.
    double pred =
        (d[6] !=10.0 ? 
           (d[27] <0.99804699420928955078 ? 0.000000f : 
             (d[52] <0.5 ? 
                (d[53] <0.5 ? 
                   (d[25] <0.015625001862645149231 ? 
                     (d[3] <153.0 ? 0.000000f : 
                       (d[55] <0.5 ? 
                          (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])
 ? 
                             (d[3] <199.5 ? 0.000000f : 
                               (d[50] <0.5 ? 
                                  (d[30] <0.950000107288360595703 ? 
                                   0.000000f : 1)
                               : 0.000000f))
                          : 0.000000f)
                       : 0.000000f))
                 : 0.000000f)
              : 1)
           : 1))
        : 
          (d[5] <9.89159107208251953125 ? 1 : 
            (d[37] <4058.5 ? 0.000000f : 1.000000f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
