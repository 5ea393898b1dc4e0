/*
 * Evaluates one fixed decision tree over d and returns the leaf value as a double. d[6] equal to
 * 13 gives a fixed fraction of about 0.347; other values walk threshold splits plus one bitset
 * test on the truncated d[45].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_15 {
  static final double score0(double[] d) {
    // Example: d[6] = 5, d[2] = 7000, d[12] = 3 and d[0] = 100 leave the d[2] < 6836.5 branch and
    // return 1; with d[0] = 20000 the result is 0 instead.
    double pred =
        (d[6] !=13.0 ? 
           (d[2] <6836.5 ? 
              (d[40] <227.5 ? 
                 (d[8] <17.5 ? 
                    (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[45])
 ? 1.000000f : 
                       (d[72] <0.5 ? 
                          (d[26] <0.0750000029802322387695 ? 
                             (d[9] <22.5 ? 0.000000f : 
                               (d[37] <500.5 ? 
                                 (d[25] <0.050000004470348358154 ? 
                                    0.000000f : 
                                    (d[7] <2.1374723911285400391 ? 
                                    (d[22] <0.0031645572744309902191 ? 
                                    1.000000f : 0.000000f) : 0.000000f))
                               : 0.000000f))
                          : 0.000000f)
                       : 
                         (d[12] <1.5 ? 0.000000f : 1.000000f)))
                 : 0.000000f)
              : 
                (d[12] <2.0 ? 0.000000f : 
                  (d[0] <17004.5 ? 1.000000f : 0.000000f)))
           : 1.000000f)
        : 0.347222208976745605469);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,32,0,0};
}
