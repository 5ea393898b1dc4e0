package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Tree 25 for class 0; leaves may be fractional, such as 0.9333 below.
 */
class H2oRandomForestModelString_Tree_25_class_0 {
  static final double score0(double[] data) {
    double pred = (data[27] < 0.9990235567092896 /* not isnan */ ?
        (data[6] < 19.0 /* not isnan */ ? 0.0f :
        (!GenModel.bitSetContains(GRPSPLIT0, 58, (int) data[34]) ? (data[37] < 79.5 /* not isnan */ ? 1.0f : 0.0f) : 1.0f)) :
        (data[25] < 0.5312500596046448 /* not isnan */ ?
        (data[51] < 0.5 /* not isnan */ ?
        (data[10] < 1.5 /* not isnan */ ?
        (data[22] < 0.005191851872950792 /* not isnan */ ? 0.0f : 1.0f) :
        (data[37] < 587.5 /* not isnan */ ?
        (data[8] < 15.5 /* not isnan */ ? 1.0f :
        (data[12] < 9.5 /* not isnan */ ? 0.0f : 1.0f)) :
        (data[29] < 0.0937500074505806 /* not isnan */ ? 0.9333333333333333333333333333333333333333f : 1.0f))) :
        1.0f) :
        0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    1
  };
}
