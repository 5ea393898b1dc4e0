package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Tree 25 for class 3; the 0.5 leaf is a partial score for data[30] above 0.8945.
 */
class H2oRandomForestModelString_Tree_25_class_3 {
  static final double score0(double[] data) {
    // Reaching 1.0 down the long left chain needs data[39] under 9, data[37] under 328 and
    // data[89] under 0.5.
    double pred = (data[21] < 0.1035156399011612 /* not isnan */ ?
        (data[6] < 25.0 /* not isnan */ ? 0.0f :
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[30] < 0.8945313692092896 /* not isnan */ ? (data[39] < 9.0 /* not isnan */ ? (data[37] < 328.0 /* not isnan */ ? (data[89] < 0.5 /* not isnan */ ? (data[24] < 0.27500003576278687 /* not isnan */ ? 0.0f : 1.0f) : 0.0f) : 0.0f) : 0.0f) : 0.5f) : 1.0f)) :
        (data[25] < 0.1767578423023224 /* not isnan */ ? (data[65] < 0.5 /* not isnan */ ? (data[8] < 17.5 /* not isnan */ ? 0.0f : 1.0f) : 0.0f) : 1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    8, -128, 0, 0
  };
}
