/*
 * Scores one feature row with a fixed decision tree and returns its leaf as a double; its paths
 * read indexes up to data[50].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_0 {
  static final double score0(double[] data) {
    // A data[48] category in GRPSPLIT0 returns 1.0 at once; other rows need data[27] at least
    // 0.9326 before data[9] splits them at 96. Trace: data[27]=0.95, data[9]=40, data[10]=3,
    // data[30]=0.9 fails the 0.75 test, so data[10] below 3.5 gives 0.0; data[10]=4 would give
    // 1.0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?
            (data[27] <  0.93261730670928955f           ?    0.0f :
                    (data[9] <  96.000000f           ?
                            (data[10] <  2.5000000f           ?
                                    (data[50] <  0.5000000f           ?    0.0f :    0.02631579f) :
                                    (data[9] <  50.000000f           ?
                                            (data[30] <  0.7500001192092896f          ?    1.0f :
                                                    (data[10] <  3.5000000f          ?    0.0f :    1.0f)) :    0.0f)) :
                            (data[14] <  0.5000000596046448f          ?
                                    (data[23] <  0.0781250074505806f          ?    0.0f :    1.0f) :    0.0f))) :
            1.0f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { -32, 0, 35, 0 };
}
