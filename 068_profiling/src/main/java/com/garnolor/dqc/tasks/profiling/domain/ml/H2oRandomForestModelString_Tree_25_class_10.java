package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Tree 25 for class 10; data[4] at or above 569.5 always returns 0.0.
 */
class H2oRandomForestModelString_Tree_25_class_10 {
  static final double score0(double[] data) {
    double pred = (data[4] < 569.5 /* not isnan */ ?
        (data[6] < 37.0 /* not isnan */ ?
        (data[27] < 0.9902344942092896 /* not isnan */ ? 0.0f :
        (data[4] < 274.0 /* not isnan */ ?
        (data[83] < 0.5 /* not isnan */ ?
        (data[82] < 0.5 /* not isnan */ ?
        (data[2] < 188.5 /* not isnan */ ?
        (data[8] < 12.0 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0f : (data[28] < 0.5250000357627869 /* not isnan */ ? 0.0f : 1.0f)) : 0.0f) : 1.0f) : 0.0f) : 0.0f) : 0.0f)) :
        (data[26] < 0.2734375298023224 /* not isnan */ ? 0.0f : (data[89] < 0.5 /* not isnan */ ? 1.0f : 0.0f))) : 0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    1, 0, 0, 0
  };
}
