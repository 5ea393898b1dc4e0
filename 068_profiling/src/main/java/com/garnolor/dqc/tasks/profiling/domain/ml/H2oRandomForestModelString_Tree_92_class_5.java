/*
 * Scores one feature row with a fixed decision tree and returns a leaf of 0.0 or 1.0; its paths
 * read indexes up to data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_5 {
  static final double score0(double[] data) {
    // Only one path gives 1.0: data[30] at least 0.999, a data[47] category in GRPSPLIT0, data[38]
    // below 1.5, data[9] at least 11.5, data[23] below 0.5 and data[5] below 29.45.
    double pred = (data[30] <  0.9990235567092896f           ?    0.0f :
            (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])) ?    0.0f :
                    (data[38] <  1.5000000f          ?
                            (data[9] <  11.500000f        ?    0.0f :
                                    (data[23] <  0.5000000596046448f           ?
                                            (data[5] <  29.453090667724609f           ?    1.0f :    0.0f) :    0.0f)) :    0.0f))) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 1, 4, 0, 0 };
}
