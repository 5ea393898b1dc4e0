/*
 * Scores a feature row as 0 or 1: a data[70] that is not below 0.5, or is NaN, returns 1 at once.
 * The remaining rows go through threshold tests and one membership test on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_24_class_7 {
  static final double score0(double[] data) {
    double pred = (data[70] < 0.5 /* not isnan */ ?
        ((data[9] < 30.5 /* not isnan */ ? 0.0f :
        (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 1.0f :
        (data[6] < 17.5 /* not isnan */ ?
        (data[37] < 781.5 /* not isnan */ ? 0.0f :
        (data[6] < 14.5 /* not isnan */ ? 0.0f :
        (data[23] < 0.6000000834465027 /* not isnan */ ? 0.0f : 1.0f) )) : 0.0f))) ) : 1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    0, 0, 64, 0
  };
}
