/*
 * Evaluates one fixed decision tree over d and returns 0, 0.1, 0.5 or 1 as a double. An equality
 * test on d[6] chooses between a short threshold chain and a deeper branch. That branch mixes
 * thresholds on d[5], d[2], d[37] and d[71] with bitset tests on the truncated d[48] and d[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_14 {
  static final double score0(double[] d) {
    // Example: d[6] = 6, d[5] = 5, d[48] outside GRPSPLIT0, d[2] = 100, d[37] = 100, d[71] = 0 and
    // d[9] = 5 return 0.1. That float leaf widens to a double near 0.1 but not exactly 0.1.
    double pred =
        (d[6] !=6.0 ? 
           (d[27] <0.00195312523283064365387 ? 
              (d[2] <971.5 ? 0.000000f : 
                (d[25] <0.0078125009313225746155 ? 
                   (d[12] <2.5 ? 0.500000f : 0.000000f) : 0.000000f))
           : 0.000000f)
        : 
          (d[5] <6.3349547386169433594 ? 
             (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])
 ? 1 : 
                (d[2] <12.5 ? 
                   (d[71] <0.5 ? 
                      (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[32])
 ? 
                         (d[5] <5.9023942947387695312 ? 1.000000f : 
                          0.000000f) : 0.000000f)
                   : 
                     (d[5] <5.9398279190063476562 ? 1.000000f : 0.000000f))
                : 
                  (d[37] <1249.5 ? 
                     (d[71] <0.5 ? 
                        (d[37] <253.5 ? 
                          (d[9] <10.5 ? 0.100000f : 1.000000f) : 0.000000f)
                     : 
                        (d[5] <5.8358469009399414062 ? 1.000000f : 0.000000f))
                   : 1)))
             : 0.000000f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,0,1};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
}
