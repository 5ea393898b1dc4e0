package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Tree 25 for class 18; below data[6] 9.0, membership in GRPSPLIT0 returns 1.0.
 */
class H2oRandomForestModelString_Tree_25_class_18 {
  static final double score0(double[] data) {
    double pred = (data[27] < 0.9990235567092896 /* not isnan */ ? 0.0f :
        (data[6] < 9.0 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
        (data[79] < 0.5 /* not isnan */ ?
        (data[41] < 34.5 /* not isnan */ ?
        (data[16] < 0.0625000074505806 /* not isnan */ ? (data[1] < 2835.5 /* not isnan */ ? 0.0f : 1.0f) :
        (data[23] < 0.5000000596046448 /* not isnan */ ? 1.0f : 0.0f)) : 1.0f) : 1.0f) : 1.0f) : 0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    8, 8, 0, 0
  };
}
