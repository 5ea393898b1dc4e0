/*
 * Scores one feature row with a fixed decision tree that has a single non-zero leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_12 {
  static final double score0(double[] data) {
    // 0.8148148f is reached only with data[48] in GRPSPLIT0, data[27] at least 0.998, data[6] at
    // least 37.5, data[9] below 46.5 and data[30] below 0.65625; every other path gives 0.0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?    0.0f :
            (data[27] <  0.9980469942092896f           ?    0.0f :
                    (data[6] <  37.500000f           ?    0.0f :
                            (data[9] <  46.500000f        ?    (data[30] <  0.6562500596046448f ? 0.8148148f : 0.0f) :    0.0f)))) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 1, 0, 0, 0 };
}
