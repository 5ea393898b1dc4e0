/*
 * Evaluates one fixed decision tree over d, with one bitset split on the truncated d[47], and
 * returns the leaf value as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_21 {
  static final double score0(double[] d) {
    // Any d[5] at or above about 7.224, or NaN, returns 0 at once. The leaves are 0, 0.5 and 1,
    // plus a double leaf of about 0.0526. That leaf is reached when d[37] is at least 157, d[16]
    // is small and d[39] < 281.5.
    double pred =
        (d[5] <7.2241139411926269531 ? 
           (d[37] <40.5 ? 0.000000f : 
             (d[16] <0.009765625931322575 ? 
                (d[37] <157.0 ? 
                   (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])
 ? 
                      (d[41] <39.0 ? 
                         (d[5] <5.9792909622192382812 ? 
                            (d[8] <2.0 ? 
                               (d[73] <0.5 ? 0.000000f : 1)
                            : 
                              (d[5] <5.8000631332397460938 ? 
                                 0.000000f
                               : 0.500000f)) : 
                              1)
                       : 
                         (d[71] <0.5 ? 
                            (d[39] <49.5 ? 1.000000f : 0.000000f)
                         : 1))
                   : 0.000000f)
                : 
                  (d[39] <281.5 ? 0.052631579339504241943 : 0.500000f))
             : 0.000000f))
        : 0.000000f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
